/*
 * Runs read-only SQLite queries over the categories, objects, objects_categories, objects_photos
 * and user_favorites tables and turns each result row into the form data objects the callers
 * display. Every method builds its SQL in a StringBuilder and runs it through rawQuery with bound
 * arguments. It looks up all column indexes once, walks the cursor, and closes it in a finally
 * block. Integer.MIN_VALUE, written as -2147483648 in the SQL, marks a missing coordinate, object
 * id or home-page order, and rows or inputs carrying it are skipped. The two distance queries
 * share one planar approximation: they scale the coordinate differences by 0.1112 and 0.0642, then
 * sum the squares. getNearestObjects also reads its radius from UserSettingsTable.
 */
package lt.quaroria.viltour.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.FloatMath;

import java.io.File;
import java.util.ArrayList;

import lt.quaroria.viltour.db.data.FormExploreType;
import lt.quaroria.viltour.db.data.FormFavoritesType;
import lt.quaroria.viltour.db.data.FormGalleryPhotosType;
import lt.quaroria.viltour.db.data.FormMapFilterType;
import lt.quaroria.viltour.db.data.FormMapType;
import lt.quaroria.viltour.db.tables.BaseTable;
import lt.quaroria.viltour.db.tables.UserSettingsTable;

/**
 * Holds no state, so each method is independent and only needs an open SQLiteDatabase from the
 * caller.
 */
public class FormDataGetter {
  
  /**
   * Returns the _icon of one category, or null when no category has that id.
   */
  public static String getCategoryIcon(SQLiteDatabase db, int categoryId) {
    String result = null;
    
    Cursor cursor = null;
    StringBuilder query = new StringBuilder();
    
    query.append("SELECT ");
    query.append("c._icon ");
    query.append("FROM ");
    query.append("categories c ");
    query.append("WHERE ");
    query.append("c._id = ? ");
    
    try {
      cursor = db.rawQuery(query.toString(), new String[] {String.valueOf(categoryId)});
      
      // The idx array with the running counter i is the pattern every method uses. Indexes are
      // resolved in select order and then read back in that same order, so adding a column means
      // changing the array size, the lookup order and the read order together.
      int i = 0;
      int[] idx = new int[1];
      // Resolving the index before moveToFirst means a missing column throws
      // IllegalArgumentException even when the query matches no rows.
      idx[i++] = cursor.getColumnIndexOrThrow("_icon");
      
      if (cursor.moveToFirst()) {
        i = 0;
        result = cursor.getString(idx[i++]);
      }
    } finally {
      // The finally block also runs when rawQuery throws, and cursor is still null then, so
      // closeCursor can receive null.
      BaseTable.closeCursor(cursor);
    }
    
    
    return result;
  }
  
  /**
   * Returns the largest icon value among all categories the object belongs to. max() without GROUP
   * BY always yields exactly one row. When the object has no categories, that row holds NULL, so
   * the method returns null in that case too.
   */
  public static String getObjectIcon(SQLiteDatabase db, int objectId) {
    String result = null;
    
    Cursor cursor = null;
    StringBuilder query = new StringBuilder();
    
    query.append("SELECT max(c._icon) AS _icon ");
    query.append("FROM ");
    query.append("categories c, ");
    query.append("objects_categories oc ");
    query.append("WHERE ");
    query.append("c._id = oc._category_id ");
    query.append("AND oc._object_id = ?");
    
    try {
      cursor = db.rawQuery(query.toString(), new String[] {String.valueOf(objectId)});
      
      int i = 0;
      int[] idx = new int[1];
      idx[i++] = cursor.getColumnIndexOrThrow("_icon");
      
      if (cursor.moveToFirst()) {
        i = 0;
        result = cursor.getString(idx[i++]);
      }
    } finally {
      BaseTable.closeCursor(cursor);
    }
    
    return result;
  }
  
  /**
   * Lists the objects linked to one category, sorted by title, using the two-argument
   * FormExploreType constructor with no icon. The result is an empty list when nothing matches.
   */
  public static ArrayList<FormExploreType> getCategoryObjects(SQLiteDatabase db, int categoryId) {
    ArrayList<FormExploreType> result = new ArrayList<FormExploreType>();
    
    Cursor cursor = null;
    StringBuilder query = new StringBuilder();
    
    query.append("SELECT ");
    query.append("o._id, ");
    query.append("o._title ");
    query.append("FROM ");
    query.append("objects_categories oc, ");
    query.append("objects o ");
    query.append("WHERE ");
    query.append("oc._object_id = o._id ");
    query.append("and oc._category_id = ? ");
    query.append("ORDER BY ");
    query.append("o._title ");
    
    try {
      cursor = db.rawQuery(query.toString(), new String[] {String.valueOf(categoryId)});
      
      int i = 0;
      int[] idx = new int[2];
      
      idx[i++] = cursor.getColumnIndexOrThrow("_id");
      idx[i++] = cursor.getColumnIndexOrThrow("_title");
      
      if (cursor.moveToFirst()) {
        do {
          i = 0;
          FormExploreType r = new FormExploreType(cursor.getInt(idx[i++]), 
                                                  cursor.getString(idx[i++]));
          result.add(r);
        } while (cursor.moveToNext());
      }
    } finally {
      BaseTable.closeCursor(cursor);
    }
    
    return result;
  }
  
  /**
   * Does a case-insensitive substring search on object titles: the text "Church" becomes the
   * pattern "%church%". Any % or _ inside text keeps its LIKE wildcard meaning. Because
   * text.toLowerCase() is called directly, text must not be null.
   */
  public static ArrayList<FormExploreType> getSearchObjects(SQLiteDatabase db, String text) {
    ArrayList<FormExploreType> result = new ArrayList<FormExploreType>();
    
    Cursor cursor = null;
    StringBuilder query = new StringBuilder();
    
    query.append("SELECT ");
    query.append("o._id, ");
    query.append("o._title, ");
    // The correlated subquery gives each found object the max icon of its categories. Objects with
    // no categories still appear, with a null icon.
    query.append("(SELECT max(c._icon) ");
    query.append(" FROM ");
    query.append(" categories c, ");
    query.append(" objects_categories oc ");
    query.append(" WHERE ");
    query.append(" c._id = oc._category_id ");
    query.append(" AND oc._object_id =o._id ");
    query.append(") as _icon ");
    query.append("FROM ");
    query.append("objects o ");
    query.append("WHERE ");
    query.append("lower(o._title) like ? ");
    query.append("ORDER BY ");
    query.append("o._title ");
    
    try {
      cursor = db.rawQuery(query.toString(), new String[] {"%"+text.toLowerCase()+"%"});
      
      int i = 0;
      int[] idx = new int[3];
      
      idx[i++] = cursor.getColumnIndexOrThrow("_id");
      idx[i++] = cursor.getColumnIndexOrThrow("_title");
      idx[i++] = cursor.getColumnIndexOrThrow("_icon");
      
      if (cursor.moveToFirst()) {
        do {
          i = 0;
          FormExploreType f = new FormExploreType(cursor.getInt(idx[i++]), 
                                                  cursor.getString(idx[i++]), cursor.getString(idx[i++]));
          result.add(f);
        } while (cursor.moveToNext());
      }
    } finally {
      BaseTable.closeCursor(cursor);
    }
    
    return result;
  }
  
  /**
   * Builds a relative file path for every row in objects_photos. No filter or ordering is applied,
   * so row order is whatever SQLite returns.
   */
  public static ArrayList<String> getPhotoNames(SQLiteDatabase db) {
    ArrayList<String> result = new ArrayList<String>();
    
    Cursor cursor = null;
    StringBuilder query = new StringBuilder();
    
    query.append("SELECT ");
    query.append("op._id, ");
    query.append("op._object_id, ");
    query.append("op._object_type, ");
    query.append("op._extension ");
    query.append("FROM ");
    query.append("objects_photos op ");

    try {
      cursor = db.rawQuery(query.toString(), null);
      
      int i = 0;
      int[] idx = new int[4];
      
      idx[i++] = cursor.getColumnIndexOrThrow("_id");
      idx[i++] = cursor.getColumnIndexOrThrow("_object_id");
      idx[i++] = cursor.getColumnIndexOrThrow("_object_type");
      idx[i++] = cursor.getColumnIndexOrThrow("_extension");
      
      if (cursor.moveToFirst()) {
        do {
          // Reads by fixed positions rather than the counter i: 0 is _id, 1 is _object_id, 2 is
          // _object_type and 3 is _extension, matching the lookup order above.
          String typePrefix = cursor.getString(idx[2]); 
          
          // An empty type keeps an empty prefix. Otherwise only the first character is used.
          if(typePrefix.length() > 0) {
            typePrefix = typePrefix.substring(0, 1);
          }
          
          // No dot is inserted, so _extension is appended exactly as stored. Example: type
          // "object", object 12, photo 7, extension ".jpg" gives "o12" + separator + "7.jpg".
          String path = typePrefix + cursor.getInt(idx[1]) + File.separator + 
              cursor.getInt(idx[0]) + cursor.getString(idx[3]);
          
          result.add(path);
        } while (cursor.moveToNext());
      }
    } finally {
      BaseTable.closeCursor(cursor);
    }
    
    return result;
  }
  
  /**
   * Returns photos chosen for the home gallery, ascending by _order_home_page. Rows with equal
   * order values have no defined relative order.
   */
  public static ArrayList<FormGalleryPhotosType> getMainGalleryPhotos(SQLiteDatabase db) {
    ArrayList<FormGalleryPhotosType> result = new ArrayList<FormGalleryPhotosType>();
    
    Cursor cursor = null;
    StringBuilder query = new StringBuilder();
    
    query.append("SELECT ");
    query.append("op._id, ");
    query.append("op._object_id, ");
    query.append("op._object_type, ");
    query.append("op._extension ");
    query.append("FROM ");
    query.append("objects_photos op ");
    query.append("WHERE ");
    // This literal equals Integer.MIN_VALUE, the marker for photos that are not on the home page.
    query.append("op._order_home_page != -2147483648 ");
    query.append("ORDER BY ");
    query.append("op._order_home_page ");

    try {
      cursor = db.rawQuery(query.toString(), null);
      
      int i = 0;
      int[] idx = new int[4];
      
      idx[i++] = cursor.getColumnIndexOrThrow("_id");
      idx[i++] = cursor.getColumnIndexOrThrow("_object_id");
      idx[i++] = cursor.getColumnIndexOrThrow("_object_type");
      idx[i++] = cursor.getColumnIndexOrThrow("_extension");
      
      if (cursor.moveToFirst()) {
        do {
          i = 0;
          FormGalleryPhotosType p = new FormGalleryPhotosType();
          p.setId(cursor.getInt(idx[i++]));
          p.setObjectId(cursor.getInt(idx[i++]));
          p.setObjectType(cursor.getString(idx[i++]));
          p.setExtension(cursor.getString(idx[i++]));
          
          result.add(p);
        } while (cursor.moveToNext());
      }
    } finally {
      BaseTable.closeCursor(cursor);
    }
    
    return result;
  }
  
  /**
   * Returns one object's photos sorted by _order.
   */
  public static ArrayList<FormGalleryPhotosType> getObjectGalleryPhotos(SQLiteDatabase db, int objectId, String objectType) {
    ArrayList<FormGalleryPhotosType> result = new ArrayList<FormGalleryPhotosType>();
    
    // A MIN_VALUE id returns an empty list without touching the database.
    if(objectId == Integer.MIN_VALUE) {
      return result;
    }
    
    Cursor cursor = null;
    StringBuilder query = new StringBuilder();
    
    query.append("SELECT ");
    query.append("op._id, ");
    query.append("op._extension ");
    query.append("FROM ");
    query.append("objects_photos op ");
    query.append("WHERE ");
    query.append("op._object_id = ? ");
    query.append("AND op._object_type = ? ");
    query.append("ORDER BY ");
    query.append("op._order ");

    try {
      cursor = db.rawQuery(query.toString(), new String[] {String.valueOf(objectId), objectType});
      
      int i = 0;
      int[] idx = new int[2];
      
      idx[i++] = cursor.getColumnIndexOrThrow("_id");
      idx[i++] = cursor.getColumnIndexOrThrow("_extension");
      
      if (cursor.moveToFirst()) {
        do {
          i = 0;
          FormGalleryPhotosType p = new FormGalleryPhotosType();
          p.setId(cursor.getInt(idx[i++]));
          // The id and type come from the parameters rather than the cursor, since the WHERE
          // clause guarantees they match.
          p.setObjectId(objectId);
          p.setObjectType(objectType);
          p.setExtension(cursor.getString(idx[i++]));
          
          result.add(p);
        } while (cursor.moveToNext());
      }
    } finally {
      BaseTable.closeCursor(cursor);
    }
    
    return result;
  }
  
  /**
   * Returns all favorites joined with their objects, ordered by favorite _id, each carrying the
   * object's max category icon and a distance from (lat, lng). lat and lng must be in the same
   * integer units as o._latitude and o._longitude.
   */
  public static ArrayList<FormFavoritesType> getFavoriteObjects(SQLiteDatabase db, int lat, int lng) {
    ArrayList<FormFavoritesType> result = new ArrayList<FormFavoritesType>();
    
    Cursor cursor = null;
    StringBuilder query = new StringBuilder();
    
    query.append("select obj.*, ");
    query.append("        (select max(c._icon) ");
    query.append("         from   categories c, ");
    query.append("                objects_categories oc ");
    query.append("         where  c._id = oc._category_id ");
    query.append("                and oc._object_id = obj._object_id) as _icon, ");
    // _distance is the squared distance. The query returns the sum of squares, and the square root
    // is taken in Java below.
    query.append("        (_dlat * _dlat + _dlon * _dlon) as _distance ");
    query.append(" from   (select uf._id AS _id, ");
    query.append("                uf._object_id AS _object_id, ");
    query.append("                o._title AS _title, ");
    query.append("                o._latitude AS _latitude, ");
    query.append("                o._longitude AS _longitude, ");
    // The two placeholders bind lat and then lng, matching the order of the argument array.
    // Example: an object 1000 units north of the user gives _dlat = 111.2 and _dlon = 0, so
    // _distance = 12365.44.
    query.append("                0.1112 * (o._latitude - ?) as _dlat, ");
    query.append("                0.0642 * (o._longitude - ?) as _dlon ");
    query.append("         from   user_favorites uf, ");
    query.append("                objects o ");
    query.append("         where  uf._object_id = o._id) obj ");
    query.append("order by obj._id ");

    try {
      cursor = db.rawQuery(query.toString(), new String[] {String.valueOf(lat), String.valueOf(lng)});
      
      int i = 0;
      int[] idx = new int[7];
      
      idx[i++] = cursor.getColumnIndexOrThrow("_id");
      idx[i++] = cursor.getColumnIndexOrThrow("_object_id");
      idx[i++] = cursor.getColumnIndexOrThrow("_title");
      idx[i++] = cursor.getColumnIndexOrThrow("_latitude");
      idx[i++] = cursor.getColumnIndexOrThrow("_longitude");
      idx[i++] = cursor.getColumnIndexOrThrow("_icon");
      idx[i++] = cursor.getColumnIndexOrThrow("_distance");
      
      if (cursor.moveToFirst()) {
        do {
          int distance = 0;
          
          // The SQL computes _distance even for MIN_VALUE coordinates, giving a huge meaningless
          // number. So the distance is only taken when both the user position and the object
          // position are set, and otherwise stays 0.
          if(lat != Integer.MIN_VALUE && lng != Integer.MIN_VALUE &&
              cursor.getInt(idx[3]) != Integer.MIN_VALUE && cursor.getInt(idx[4]) != Integer.MIN_VALUE) {
            // FloatMath.sqrt returns a float and the cast truncates. In the example above,
            // sqrt(12365.44) = 111.2, which becomes 111.
            distance = (int)FloatMath.sqrt(cursor.getFloat(idx[6]));
          }
         
          FormFavoritesType f = new FormFavoritesType(cursor.getInt(idx[0]), cursor.getInt(idx[1]), 
                                                      cursor.getString(idx[2]), cursor.getInt(idx[3]), 
                                                      cursor.getInt(idx[4]), distance, cursor.getString(idx[5]));
          result.add(f);
        } while (cursor.moveToNext());
      }
    } finally {
      BaseTable.closeCursor(cursor);
    }
    
    return result;
  }
  
  /**
   * Returns objects whose approximate distance from (lat, lng) is below the near-me radius,
   * nearest first. An unknown user position returns an empty list without querying.
   */
  public static ArrayList<FormFavoritesType> getNearestObjects(SQLiteDatabase db, int lat, int lng) {
    ArrayList<FormFavoritesType> result = new ArrayList<FormFavoritesType>();
    
    if(lat == Integer.MIN_VALUE || lng == Integer.MIN_VALUE) {
      return result;
    }
    
    String distanceSetting = UserSettingsTable.getData(db, UserSettingsTable.KEY_NEAR_ME);
    
    int distanceMeters = 0;
    
    // With no stored setting the radius defaults to 500. A stored value that is not an integer
    // makes parseInt throw NumberFormatException.
    if(distanceSetting == null) {
      distanceMeters = 500; //500 meters standard
    } else {
      distanceMeters = Integer.parseInt(distanceSetting);
    }
    
    // The radius is squared so it can be compared with the squared _distance without a square root
    // in SQL: 500 becomes 250000.0.
    double distanceDegreesSqrt = Math.pow(distanceMeters, 2);

    Cursor cursor = null;
    StringBuilder query = new StringBuilder();
    
    query.append("SELECT obj.*, ");
    query.append("       (SELECT max(c._icon) ");
    query.append("        FROM   categories c, ");
    query.append("               objects_categories oc ");
    query.append("        WHERE  c._id = oc._category_id ");
    query.append("               AND oc._object_id = obj._id) AS _icon, ");
    query.append("       (_dlat * _dlat + _dlon * _dlon) AS _distance ");
    query.append("FROM   (SELECT o._id AS _id, ");
    query.append("               o._title AS _title, ");
    query.append("               o._latitude AS _latitude, ");
    query.append("               o._longitude AS _longitude, ");
    query.append("               0.1112 * (o._latitude - ?) AS _dlat, ");
    query.append("               0.0642 * (o._longitude - ?) AS _dlon ");
    query.append("        FROM   objects o ");
    // Objects with a MIN_VALUE coordinate are dropped before the distance is computed, so they
    // never match.
    query.append("        WHERE  o._latitude != -2147483648 ");
    query.append("               AND o._longitude != -2147483648 ) obj ");
    // The radius is concatenated into the SQL as a double literal rather than bound. The
    // comparison is strict, so an object with _dlat = 300 and _dlon = 400 (sum 250000) is excluded
    // at radius 500.
    query.append("WHERE  _distance < " + distanceDegreesSqrt + " ");
    query.append("ORDER  BY _distance ");

    try {
      cursor = db.rawQuery(query.toString(), new String[] {String.valueOf(lat), String.valueOf(lng)});
      
      int i = 0;
      int[] idx = new int[6];
      
      idx[i++] = cursor.getColumnIndexOrThrow("_id");
      idx[i++] = cursor.getColumnIndexOrThrow("_title");
      idx[i++] = cursor.getColumnIndexOrThrow("_latitude");
      idx[i++] = cursor.getColumnIndexOrThrow("_longitude");
      idx[i++] = cursor.getColumnIndexOrThrow("_icon");
      idx[i++] = cursor.getColumnIndexOrThrow("_distance");
      
      if (cursor.moveToFirst()) {
        do {
          // Both positions are guaranteed set here, so the square root is always taken. Uses the
          // six-argument FormFavoritesType constructor, which has no favorite id.
          int distance = (int)FloatMath.sqrt(cursor.getFloat(idx[5]));
          
          FormFavoritesType f = new FormFavoritesType(cursor.getInt(idx[0]), cursor.getString(idx[1]), 
                                                      cursor.getInt(idx[2]), cursor.getInt(idx[3]), 
                                                      distance, cursor.getString(idx[4]));
          result.add(f);
        } while (cursor.moveToNext());
      }
    } finally {
      BaseTable.closeCursor(cursor);
    }
    
    return result;
  }
  
  /**
   * Returns map markers for objects in categories whose _selected flag is 1. There is one row per
   * object and selected category pair, so an object in two selected categories appears twice, each
   * time with that category's icon.
   */
  public static ArrayList<FormMapType> getMapObjects(SQLiteDatabase db) {
    ArrayList<FormMapType> result = new ArrayList<FormMapType>();
    
    Cursor cursor = null;
    StringBuilder query = new StringBuilder();
    
    query.append("SELECT o._id, ");
    query.append("       o._title, ");
    query.append("       o._latitude, ");
    query.append("       o._longitude, ");
    query.append("       c._icon ");
    query.append("FROM   categories c, ");
    query.append("       objects_categories oc, ");
    query.append("       objects o ");
    // This is the same _selected column that getMapFilterCategories reports as a boolean.
    query.append("WHERE  c._selected = 1 ");
    query.append("       AND c._id = oc._category_id ");
    query.append("       AND oc._object_id = o._id ");

    try {
      cursor = db.rawQuery(query.toString(), null);
      
      int i = 0;
      int[] idx = new int[5];
      
      idx[i++] = cursor.getColumnIndexOrThrow("_id");
      idx[i++] = cursor.getColumnIndexOrThrow("_title");
      idx[i++] = cursor.getColumnIndexOrThrow("_latitude");
      idx[i++] = cursor.getColumnIndexOrThrow("_longitude");
      idx[i++] = cursor.getColumnIndexOrThrow("_icon");
      
      if (cursor.moveToFirst()) {
        do {
          i = 0;
          // Objects with MIN_VALUE coordinates are not filtered out here, so callers get them as
          // they are stored.
          FormMapType m = new FormMapType(cursor.getInt(idx[i++]), cursor.getString(idx[i++]),
                                          cursor.getInt(idx[i++]), cursor.getInt(idx[i++]),
                                          cursor.getString(idx[i++]));
         
          result.add(m);
        } while (cursor.moveToNext());
      }
    } finally {
      BaseTable.closeCursor(cursor);
    }
    
    return result;
  }
  
  /**
   * Returns one object as a map marker, ignoring the _selected flag. It returns null when the
   * object does not exist or has no categories, because the join needs at least one category.
   */
  public static FormMapType getMapObject(SQLiteDatabase db, int objectId) {
    FormMapType result = null;
    
    Cursor cursor = null;
    StringBuilder query = new StringBuilder();
    
    query.append("SELECT o._id, ");
    query.append("       o._title, ");
    query.append("       o._latitude, ");
    query.append("       o._longitude, ");
    query.append("       c._icon ");
    query.append("FROM   categories c, ");
    query.append("       objects_categories oc, ");
    query.append("       objects o ");
    query.append("WHERE  c._id = oc._category_id ");
    query.append("       AND oc._object_id = o._id ");
    query.append("       AND o._id = ? ");

    try {
      cursor = db.rawQuery(query.toString(), new String[] {String.valueOf(objectId)});
      
      int i = 0;
      int[] idx = new int[5];
      
      idx[i++] = cursor.getColumnIndexOrThrow("_id");
      idx[i++] = cursor.getColumnIndexOrThrow("_title");
      idx[i++] = cursor.getColumnIndexOrThrow("_latitude");
      idx[i++] = cursor.getColumnIndexOrThrow("_longitude");
      idx[i++] = cursor.getColumnIndexOrThrow("_icon");
      
      // If the object has several categories, only the first row is used. With no ORDER BY, which
      // category's icon it carries is not fixed.
      if (cursor.moveToFirst()) {
        i = 0;
        result = new FormMapType(cursor.getInt(idx[i++]), cursor.getString(idx[i++]),
                                    cursor.getInt(idx[i++]), cursor.getInt(idx[i++]),
                                    cursor.getString(idx[i++]));
      }
    } finally {
      BaseTable.closeCursor(cursor);
    }
    
    return result;
  }
  
  /**
   * Lists categories that have at least one linked object that exists in objects. Selected
   * categories come first, then the rest alphabetically by title.
   */
  public static ArrayList<FormMapFilterType> getMapFilterCategories(SQLiteDatabase db) {
    ArrayList<FormMapFilterType> result = new ArrayList<FormMapFilterType>();
    
    Cursor cursor = null;
    StringBuilder query = new StringBuilder();
    
    query.append("SELECT c._id, ");
    query.append("       c._title, ");
    query.append("       c._selected, ");
    query.append("       c._icon ");
    query.append("FROM   categories c ");
    query.append("WHERE  c._id in (SELECT oc._category_id ");
    query.append("                 FROM objects_categories oc, ");
    query.append("                 objects o ");
    query.append("                 WHERE oc._object_id = o._id) ");
    query.append("ORDER BY c._selected desc, c._title ");

    try {
      cursor = db.rawQuery(query.toString(), null);
      
      int i = 0;
      int[] idx = new int[4];
      
      idx[i++] = cursor.getColumnIndexOrThrow("_id");
      idx[i++] = cursor.getColumnIndexOrThrow("_title");
      idx[i++] = cursor.getColumnIndexOrThrow("_selected");
      idx[i++] = cursor.getColumnIndexOrThrow("_icon");
      
      if (cursor.moveToFirst()) {
        do {
          i = 0;
          FormMapFilterType m = new FormMapFilterType(cursor.getInt(idx[i++]), cursor.getString(idx[i++]),
                                                      cursor.getInt(idx[i++]) == 1, cursor.getString(idx[i++]));
          result.add(m);
        } while (cursor.moveToNext());
      }
    } finally {
      BaseTable.closeCursor(cursor);
    }
    
    return result;
  }
}
