/*
 * Shows the detail page of one place: a header with a favorites toggle, a photo gallery, the
 * description, contacts and buttons for map, call, email, website and route. onCreate loads the
 * object and its photos by the id passed in the intent and shows an error view when the object is
 * missing. The header opens one of two favorites dialogs, which are built in onCreateDialog and
 * kept in fields. The public View handlers close any open favorites dialog and then either change
 * the favorite in the database or share the object's inner URL through Twitter or Facebook. Toasts
 * report the Twitter results.
 */
package lt.quaroria.viltour.forms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.util.ArrayList;

import lt.quaroria.viltour.R;
import lt.quaroria.viltour.common.CommonUtil;
import lt.quaroria.viltour.common.ExStoManager;
import lt.quaroria.viltour.common.Lists;
import lt.quaroria.viltour.common.TheConstants;
import lt.quaroria.viltour.common.components.ErrorView;
import lt.quaroria.viltour.common.components.ImageAdapter;
import lt.quaroria.viltour.db.DatabaseCaller;
import lt.quaroria.viltour.db.FormDataGetter;
import lt.quaroria.viltour.db.data.FormGalleryPhotosType;
import lt.quaroria.viltour.db.data.ObjectsTableType;
import lt.quaroria.viltour.db.tables.ObjectsTable;
import lt.quaroria.viltour.db.tables.UserFavoritesTable;
import lt.quaroria.viltour.fb.BaseDialogListener;
import lt.quaroria.viltour.fb.SessionStore;
import lt.quaroria.viltour.map.MapLayoutActivity;
import lt.quaroria.viltour.twitter.TwitterApp;

public class ObjectActivity extends TabbedActivity {
    
	/**
	 * Intent extra keys: the object to show and, optionally, the photo to select in the gallery.
	 */
	public static final String EXTRA_OBJECT_ID = "_object_id";
	public static final String EXTRA_PHOTO_ID = "_photo_id";
	
	/**
	 * Dialog ids for showDialog; onCreateDialog builds the add or the remove variant of the same
	 * favorites popup.
	 */
	public static final int DIALOG_FAVORITES_ADD = 395;
    public static final int DIALOG_FAVORITES_REMOVE = 396;

    /**
     * Copied from the loaded object so that the favorites and share handlers can use them after
     * onCreate has closed the database.
     */
    private int objId;
	private String objTitle;
	private String objInnerUrl;
	private Dialog dialogAdd;
    private Dialog dialogRemove;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.form_object);
        
        Bundle extras = getIntent().getExtras();
        // A missing bundle or key gives Integer.MIN_VALUE, which is then the "no value" marker;
        // for the photo id it means no gallery item is preselected.
        int objectId = (extras == null) ? Integer.MIN_VALUE : extras.getInt(EXTRA_OBJECT_ID, Integer.MIN_VALUE);
        int photoId = (extras == null) ? Integer.MIN_VALUE : extras.getInt(EXTRA_PHOTO_ID, Integer.MIN_VALUE);
        
        DatabaseCaller dbCaller = DatabaseCaller.getInstance(this);
        
        final ObjectsTableType objectData = ObjectsTable.getData(dbCaller.getReadDB(), objectId);
        ArrayList<FormGalleryPhotosType> galleryList = FormDataGetter.getObjectGalleryPhotos(dbCaller.getReadDB(), objectId, "object");
        
        // When no row matches the id, the whole content is replaced by an error view and none of
        // the fields or listeners below are set.
        if(objectData==null){
        	
        	ErrorView error = new ErrorView(this);
        	error.setText("Objects (id = "+objectId+") not found.");
        	setContentView(error);
        	
        }else{
    	
        	objId = objectData.getId();
        	objTitle = objectData.getTitle();
        	objInnerUrl = objectData.getUrlInner();
        	
            loadHeader(objectData);
            loadGallery(galleryList, photoId);
            loadDescription(objectData.getDescription());
            loadContacts(objectData);
            addButtonListeners(objectData);
            
        }

        // Closed on both branches after all reads; the later click handlers open their own
        // connections.
        dbCaller.closeAllDB();

    }

    
    @Override
    protected Dialog onCreateDialog(int id) {

        LayoutInflater factory = LayoutInflater.from(this);
        // Both dialogs inflate the same popup and differ only in which of the add or remove panels
        // is visible.
        View view = factory.inflate(R.layout.popup_favorites, null);
        Dialog dialog = null;

        switch (id) {
        case DIALOG_FAVORITES_ADD:
        	view.findViewById(R.id.popupFavAdd).setVisibility(View.VISIBLE);
            view.findViewById(R.id.popupFavRemove).setVisibility(View.GONE);
            dialog = new AlertDialog.Builder(this).setView(view).create();
            // Under the managed-dialog model onCreateDialog runs once per id, so these fields hold
            // the instances that later showDialog calls reuse.
            dialogAdd = dialog;
            break;
        case DIALOG_FAVORITES_REMOVE:
        	view.findViewById(R.id.popupFavAdd).setVisibility(View.GONE);
            view.findViewById(R.id.popupFavRemove).setVisibility(View.VISIBLE);
            dialog = new AlertDialog.Builder(this).setView(view).create();
            dialogRemove = dialog;
            break;
        default:
        	// Any other id is passed on to TabbedActivity.
        	dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }
    
    
    private void loadHeader(final ObjectsTableType objectData) {
	
    	// No color is passed, only the favorites icon and the object's title.
    	this.loadHeader(null, R.drawable.header_fav_selector, objectData.getTitle());
    	this.addHeaderClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	DatabaseCaller dbCaller = DatabaseCaller.getInstance(ObjectActivity.this);
	        	// The favorite status is checked on each click, so the dialog offered reflects
	        	// changes made by onFavAddClick or onFavRemClick.
	        	if(UserFavoritesTable.isObjectInFavorites(dbCaller.getReadDB(), objectData.getId())){
	        		showDialog(DIALOG_FAVORITES_REMOVE);
	        	}else{
	        		showDialog(DIALOG_FAVORITES_ADD);
	        	}
	        	dbCaller.closeAllDB();
	        }
    	});
    	
    }

    
    private void loadGallery(final ArrayList<FormGalleryPhotosType> galleryList, int photoId) {
    	
		ArrayList<Uri> mainUris = ExStoManager.retrieveAppImgUriList(galleryList);
		
		Gallery galleryView = (Gallery)findViewById(R.id.galleryId);
		galleryView.setAdapter(new ImageAdapter(this, mainUris, R.drawable.no_image_found));
		galleryView.setFadingEdgeLength(30);
		galleryView.setBackgroundResource(R.color.gray);
		
		// Preselects the photo whose id equals photoId; if none matches, the gallery keeps its
		// default selection.
		if(photoId!=Integer.MIN_VALUE){
			
			for(int i=0; i<galleryList.size(); i++){
				if(galleryList.get(i).getId()==photoId){
					galleryView.setSelection(i);
					break;
				}
			}
			
		}
		
		galleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	// An empty photo list makes the click do nothing; otherwise the adapter position
            	// indexes galleryList, the list the URIs were built from.
            	if(galleryList.size()>0){
            		Intent intent = new Intent(ObjectActivity.this, FullScreenActivity.class);
                    FormGalleryPhotosType galleryObject = galleryList.get(position);
                    // The directory is the first letter of the object type followed by the object
                    // id, e.g. type "object" with id 12 gives "o12"; the file name is the photo id
                    // plus its extension, e.g. 5 and ".jpg" give "5.jpg".
                    intent.putExtra(FullScreenActivity.EXTRA_PHOTO_DIR, galleryObject.getObjectType().substring(0, 1) + galleryObject.getObjectId());
                    intent.putExtra(FullScreenActivity.EXTRA_PHOTO_NAME, galleryObject.getId() +galleryObject.getExtension());
                	startActivity(intent);
            	}
        	}
    	});
		
    }
    
    
    private void loadDescription(String description) {
    	
    	TextView descriptionView = (TextView)findViewById(R.id.itemDescription);
        // An empty description hides the view; otherwise Linkify.ALL turns web addresses, emails,
        // phone numbers and street addresses in the text into links.
        if(CommonUtil.isEmpty(description)){descriptionView.setVisibility(View.GONE);
        }else{
        	descriptionView.setText(description);
        	Linkify.addLinks(descriptionView, Linkify.ALL);
        }

    }

    
    private void loadContacts(final ObjectsTableType objectData) {
    	
    	TextView contactsView = (TextView)findViewById(R.id.itemContacts);
    	
        StringBuilder contactsText = new StringBuilder();
        // Each non-empty part ends with a newline, and the working hours also get a blank line
        // before them.
        contactsText.append(CommonUtil.isEmpty(objectData.getAddress()) ? "" : objectData.getAddress()+"\n");
        contactsText.append(CommonUtil.isEmpty(objectData.getPhone()) ? "" : objectData.getPhone()+"\n");
        contactsText.append(CommonUtil.isEmpty(objectData.getWorkingHours()) ? "" : "\n"+objectData.getWorkingHours()+"\n");
        int textLength = contactsText.length();
        // Drops the final newline. For example, address "A", no phone and hours "H" give
        // "A\n\nH\n", which is trimmed to "A\n\nH"; when all parts are empty the text stays empty.
        if(textLength>0) contactsText.deleteCharAt(textLength-1);
        
        contactsView.setText(contactsText.toString());
    	
    }

    
    private void addButtonListeners(final ObjectsTableType objectData) {

        // Map button
        ImageView buttonMap = (ImageView)findViewById(R.id.itemButtonMap);
        // Coordinates count as missing only when both equal Integer.MIN_VALUE; the button is then
        // made invisible but keeps its space.
        if(objectData.getLongitude()==Integer.MIN_VALUE && objectData.getLatitude()==Integer.MIN_VALUE) {buttonMap.setVisibility(View.INVISIBLE);
        }else{
        	buttonMap.setOnClickListener(new View.OnClickListener(){
	        	public void onClick(View v) {
	        		MapLayoutActivity.setMapShowTypeObject(objectData.getId());
	        		startActivity(new Intent(ObjectActivity.this, MapLayoutActivity.class));
	        	}
	        });
        }
        
        // Phone button
        ImageView buttonPhone = (ImageView)findViewById(R.id.itemButtonCall);
        if(CommonUtil.isEmpty(objectData.getPhone())) {buttonPhone.setVisibility(View.INVISIBLE);
        }else{
        	buttonPhone.setOnClickListener(new View.OnClickListener(){
	        	public void onClick(View v) {
	        		// ACTION_DIAL opens the dialer with the number filled in and does not place
	        		// the call.
	        		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + objectData.getPhone())));
	        	}
	        });
        }
        
        // Email button
        ImageView buttonEmail = (ImageView)findViewById(R.id.itemButtonEmail);
        if(CommonUtil.isEmpty(objectData.getEmail())) {buttonEmail.setVisibility(View.INVISIBLE);
        }else{
        	buttonEmail.setOnClickListener(new View.OnClickListener(){
	        	public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + objectData.getEmail())));
				}
	        });
        }
        
        // Website button
        ImageView buttonWeb = (ImageView)findViewById(R.id.itemButtonWeb);
        if(CommonUtil.isEmpty(objectData.getUrl())) {buttonWeb.setVisibility(View.INVISIBLE);
        }else{
        	buttonWeb.setOnClickListener(new View.OnClickListener(){
	        	public void onClick(View v) {
	        		CommonUtil.openInternetPage(ObjectActivity.this, objectData.getUrl());
				}
	        });
        }
        
        // Route button
        ImageView buttonRoute = (ImageView)findViewById(R.id.itemButtonRouteTo);
        if(objectData.getLongitude()==Integer.MIN_VALUE && objectData.getLatitude()==Integer.MIN_VALUE) {buttonRoute.setVisibility(View.INVISIBLE);
        }else{
        	
        	buttonRoute.setOnClickListener(new View.OnClickListener() {
	             public void onClick(View v) {
	                 
	                 // Stored coordinates are integer millionths of a degree, so dividing by 1E6
	                 // gives degrees; e.g. 54687157 becomes 54.687157.
	                 final double latitude = objectData.getLatitude() / 1E6;
	                 final double longitude = objectData.getLongitude() / 1E6;
	                 
		        	 final Intent navigationIntent = new Intent(Intent.ACTION_VIEW);
		        	 navigationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	 // The destination is passed as daddr in "latitude,longitude" form.
		        	 navigationIntent.setData(Uri.parse("http://maps.google.com/maps?hl=en&dirflg=w&nav=1&daddr=" + latitude + "," + longitude));
		        	 
		        	 navigationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
		        	   | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		        	 
		        	 // An explicit component targets one navigation activity; if that package is
		        	 // absent, startActivity throws ActivityNotFoundException and the second
		        	 // package is tried.
		        	 navigationIntent.setClassName("com.google.android.apps.m4ps", "com.google.android.maps.driveabout.app.NavigationActivity");
		        	 try{
		        	  startActivity(navigationIntent);
		        	 } catch (ActivityNotFoundException e) {
		        	  // Fall back to the navigation activity of the Maps app
		        	  navigationIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.driveabout.app.NavigationActivity");
		        	  // If neither package is installed the exception is caught and the tap has no
		        	  // effect.
		        	  try{
		        	   startActivity(navigationIntent);
		        	  } catch (ActivityNotFoundException ne) {
	        	  
		        	  }
		        	 }

	             }
	        });
        	
        }
        
        // When all four actions are unavailable, the whole button row is removed with GONE, which
        // frees its space.
        if(CommonUtil.isEmpty(objectData.getPhone()) && CommonUtil.isEmpty(objectData.getEmail()) && CommonUtil.isEmpty(objectData.getUrl()) &&  (objectData.getLongitude()==Integer.MIN_VALUE && objectData.getLatitude()==Integer.MIN_VALUE)) {
        	findViewById(R.id.itemButtonsLayout).setVisibility(View.GONE);
        }

    }
    
    
    /**
     * twitter
     */
    private TwitterApp twitter = null;
    
    /**
     * Called when Twitter authorization ends: on error it shows a login failure and clears the
     * token; on completion it posts objInnerUrl, reports success or a duplicate, and clears the
     * token again.
     */
    private TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
		
		@Override
		public void onError(String value) {
			postAsToast(Lists.TWITTER_FROM.TWITTER_LOGIN, Lists.TWITTER_MESSAGE.FAILED);
			Log.e("TWITTER", value);
			twitter.resetAccessToken();
		}
		
		@Override
		public void onComplete(String value) {
			try{
				twitter.updateStatus(objInnerUrl);
				postAsToast(Lists.TWITTER_FROM.TWITTER_POST, Lists.TWITTER_MESSAGE.SUCCESS);
			}catch(Exception e){
				// A toast appears only when the exception message mentions "duplicate"; other
				// failures are only printed.
				if(e.getMessage().contains("duplicate")){
					postAsToast(Lists.TWITTER_FROM.TWITTER_POST, Lists.TWITTER_MESSAGE.DUPLICATE);
				}
				e.printStackTrace();
			}
			twitter.resetAccessToken();
		}
	};
	
	
	public void onTwitterClick(View view){
		
		// Closes whichever favorites dialog is open before sharing.
		if(dialogAdd!=null && dialogAdd.isShowing()) dialogAdd.dismiss();
        if(dialogRemove!=null && dialogRemove.isShowing()) dialogRemove.dismiss();
		
		if(CommonUtil.isInternetOn(this)){
	    	
			// The TwitterApp is created on the first click and reused after that, with the login
			// listener attached once.
			if (twitter==null){
				twitter = new TwitterApp(this, "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
				twitter.setListener(mTwLoginDialogListener);
			}
			
			// The token is cleared before the check, so the direct post runs only if
			// hasAccessToken still reports a token afterwards; otherwise authorize() starts the
			// login, and mTwLoginDialogListener posts once it completes.
			twitter.resetAccessToken();
			
			if (twitter.hasAccessToken()){
				try{
					twitter.updateStatus(objInnerUrl);
					postAsToast(Lists.TWITTER_FROM.TWITTER_POST, Lists.TWITTER_MESSAGE.SUCCESS);
				}catch(Exception e){
					if(e.getMessage().contains("duplicate")){
						postAsToast(Lists.TWITTER_FROM.TWITTER_POST, Lists.TWITTER_MESSAGE.DUPLICATE);
					}
					e.printStackTrace();
				}
				twitter.resetAccessToken();
			}else{
				twitter.authorize();
			}
			
		}else{
			// Without a connection only a long message is shown.
			CommonUtil.showMessageLong(this, getResources().getString(R.string.no_internet_text));
		}
        
	}
    

    /**
     * Facebook
     * */
    Facebook facebook = null;

    public void onFbClick(View view) {
    	
    	if(dialogAdd!=null && dialogAdd.isShowing()) dialogAdd.dismiss();
        if(dialogRemove!=null && dialogRemove.isShowing()) dialogRemove.dismiss();
    	
    	// The client is created on the first click with the app id from TheConstants.
    	if (facebook == null) facebook = new Facebook(TheConstants.FB_API_KEY);
    	
        if(CommonUtil.isInternetOn(this)){
        	// A saved session is restored before authorize, which is called with an empty
        	// permission list.
        	SessionStore.restore(facebook, this);
            facebook.authorize(this, new String[]{}, new LoginDialogListener());
        }else{
        	CommonUtil.showMessageLong(this, getResources().getString(R.string.no_internet_text));
        }
        
    }
    
    /**
     * After a successful login it opens the "feed" dialog; errors and cancellation are ignored.
     */
    private final class LoginDialogListener implements Facebook.DialogListener {
        public void onComplete(Bundle values) {
            facebook.dialog(ObjectActivity.this, "feed", new FeedDialogListener());
        }

        public void onFacebookError(FacebookError error) {
        }

        public void onError(DialogError e) {
        }

        public void onCancel() {
        }
    }
    
    public class FeedDialogListener extends BaseDialogListener {
        public void onComplete(Bundle values) {
            final String postId = values.getString("post_id");
            // A post_id in the result marks a published post; without one, no message is shown.
            if (postId != null) {
                CommonUtil.showMessage(ObjectActivity.this, "Message posted");
            }
        }
    }
    
    
    /* Favorites */
    public void onFavAddClick(View view) {
    	// Inserts the id saved in onCreate through the write database, then closes it before
    	// showing the confirmation.
    	DatabaseCaller dbCaller = DatabaseCaller.getInstance(this);
        UserFavoritesTable.insert(dbCaller.getWriteDB(), this.objId);
        dbCaller.closeAllDB();
    	CommonUtil.showMessage(this, this.objTitle+" added to Favorites");
    	if(dialogAdd!=null && dialogAdd.isShowing()) dialogAdd.dismiss();
    }
    /**
     * Same steps as onFavAddClick, but it deletes the favorite and closes the remove dialog.
     */
    public void onFavRemClick(View view) {
    	DatabaseCaller dbCaller = DatabaseCaller.getInstance(this);
        UserFavoritesTable.deleteObject(dbCaller.getWriteDB(), this.objId);
        dbCaller.closeAllDB();
    	CommonUtil.showMessage(this, this.objTitle+" removed from Favorites");
    	if(dialogRemove!=null && dialogRemove.isShowing()) dialogRemove.dismiss();
    }
    
    
    /**
     * Posting message and log in status..
     */
    
    private void postAsToast(Lists.TWITTER_FROM tw_frm, Lists.TWITTER_MESSAGE tw_msg){
    	
    	// Maps a source and an outcome to a fixed long toast; combinations not listed, such as a
    	// login duplicate, show nothing.
    	switch (tw_frm) {
		case TWITTER_POST:			
			switch (tw_msg) {
			case SUCCESS:
				Toast.makeText(this, "Posted Successfully", Toast.LENGTH_LONG).show();
				break;
			
			case DUPLICATE:
				Toast.makeText(this, "Posting Failed because of duplicate message...", Toast.LENGTH_LONG).show();
				break;
				
			case FAILED:
				Toast.makeText(this, "Posting Failed", Toast.LENGTH_LONG).show();
				break;
	
			default:
				break;
			}
			break;
		case TWITTER_LOGIN:
			switch (tw_msg) {
			case SUCCESS:
				Toast.makeText(this, "Login Successful", Toast.LENGTH_LONG).show();
				break;
			
			case FAILED:
				Toast.makeText(this, "Login Failed", Toast.LENGTH_LONG).show();
				break;
				
			default:
				break;
			}
			break;
		default:
			break;
		}
    	
    }
    
}
