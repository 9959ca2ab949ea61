/*
 * Gives each table class shared helpers: SQL text builders for create, drop and positional insert
 * statements, close helpers that accept null, and a reader that joins continued lines of a data
 * file into one record. Subclasses implement updateTableData to load rows from a stream into the
 * database.
 */
package lt.quaroria.viltour.db.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;

public abstract class BaseTable 
{
   public static final String NEW_LINE = "<br />";
	
   /**
    * Joins physical lines into one record: a trailing backslash is removed and the next line
    * appended directly, while a trailing <br /> becomes a newline first, so 'a\' then 'b' gives
    * 'ab' and 'x<br />' then 'y' gives 'x\ny'. If the file ends after a marker, the text gathered
    * so far is returned; a null reader or end of file gives null.
    */
   public String readRecordLine (BufferedReader br) throws IOException 
   {
	  String result = null;
      if (br != null)
	  {
		  String addLine;
		  result = br.readLine();
		  if (result != null)
		  {
			  while ((result.endsWith("\\")) || (result.endsWith(NEW_LINE)))
			  {
				  if (result.endsWith("\\"))
					  result = result.substring(0, result.length() - 1);
				  else
					  result = result.substring(0, result.length() - NEW_LINE.length()) + "\n";
				  addLine = br.readLine();
				  if (addLine != null)
				    result += addLine;
				  else 
					return result;
			  }
		  }
	  }
      return result;
    }
   
   
   /**
    * With name t, columns {_id,_title}, types {INTEGER,TEXT} and the flag true this builds 'create
    * table t(_id INTEGER PRIMARY KEY, _title TEXT)'; surplus entries in the longer array are
    * ignored.
    */
   protected static String getCreateTableString(
    		String tableName,
    		String[] columnName,
    		String[] columnType,
    		boolean isFirstColumnPrimaryKey)
    {
    	StringBuilder sb = new StringBuilder();
    	sb.append("create table ");
    	sb.append(tableName);
    	sb.append("(");
    	if ((columnName.length > 0) && (columnType.length > 0))
    	{
    		sb.append(columnName[0]);
    		sb.append(" ");
    		sb.append(columnType[0]);
    		if (isFirstColumnPrimaryKey)
    		{
    			sb.append(" PRIMARY KEY");
    		}
    	}
    	for (int i = 1; (i < columnName.length) && (i < columnType.length); i++)
    	{
    	    sb.append(", ");
    		sb.append(columnName[i]);
    		sb.append(" ");
    		sb.append(columnType[i]);
    	}
    	sb.append(")");
    	
    	return sb.toString();
    }
   
   protected static String getDropTableString(String tableName)
   {
	   return "drop table if exists "+tableName;
   }
   
   /**
    * Emits one ? per value, e.g. a count of 3 gives 'insert into t values (?, ?, ?);', so bind
    * arguments must follow the table's column order.
    */
   public static String generateInsertStatement(
	   			String tableName,
	   			int bindArgCount)
   {
	   StringBuilder sb = new StringBuilder();
	   sb.append("insert into ");
	   sb.append(tableName);
	   sb.append(" values (");
	   if (bindArgCount > 0) sb.append("?");
	   for (int i = 1; i < bindArgCount; i++)
	   {
		   sb.append(", ?");
	   }
	   sb.append(");");
	   
	   return sb.toString();
   }
   
   public static void closeCursor(Cursor cursor)
   {
	   if ((cursor != null) && (!cursor.isClosed()))
		   cursor.close();
   }
   
   public static void closeStatement(SQLiteStatement statement)
   {
	   if (statement != null)
		   statement.close();
   }
   
   public abstract boolean updateTableData(SQLiteDatabase db, InputStream fileStream);
}
