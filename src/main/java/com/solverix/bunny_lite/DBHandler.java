/*
 * Keeps a local high-score table, with columns _id, name and score, in a private SQLite database
 * named score. The constructor opens the database and runs the create statement. The other methods
 * insert, update, delete and read rows through the db handle it holds, so close() must come last.
 */
package com.solverix.bunny_lite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DBHandler {
	
	Context ctx;
	private SQLiteDatabase db = null;
    private static final String DATABASE_NAME = "score";
    private static final String DATABASE_TABLE = "localScore";
    private static final int DATABASE_VERSION = 1;
  
    private static final String CREATE_TABLE = 	"create table localScore(_id integer primary key autoincrement, "
													+ "name text ,"
													+ "score integer" 
													+ ");";


	
    Cursor cur;
    String _Id_key = "_Id";
    String name_key = "name";
    String score_key = "score";
    long updated_row_id;
    public class Detail
    {	  
    	   public long _Id;
    	   public int name;
    	   public String score;
    }
    public DBHandler(Context ctx) 
    {
		this.ctx = ctx;
		try 
		{
			db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE,null);
			// The statement has no IF NOT EXISTS, so once the table exists this throws; the catch
			// prints it and db stays open for use.
			db.execSQL(CREATE_TABLE);

		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}



	/**
	 * Closes and reopens db, replacing the handle the other methods use; it returns true when a
	 * handle comes back and false if opening throws.
	 */
	public boolean dbExists() {
		boolean value = false;
		try {
			if (db != null)
				db.close();
			db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE,
					null);
			if (db == null) {
				value = false;
				System.out.println("Database not exists");
			} else {
				System.out.println("Database already exists");
				value = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	

	public void close() {
		db.close();
	}

		public long insertScore(String name, int score) 
		{
			System.out.println("hello example  ");
			ContentValues 	cv 	= new ContentValues();
			System.out.println("hello example  11");
			cv.put(name_key,	 			name);
			cv.put(score_key,		  			score);
			System.out.println("hello example  wqrfserfsf");
			// Returns the new row id, or -1 if SQLite rejects the insert.
			long id = db.insert(DATABASE_TABLE, null, cv);
			System.out.println("in insert locations method in dbhandler class");
			return id;
		
		}

	public void deleteDetail(long RowId) {
				System.out.println("delete detail method called in data base for rowid  " + RowId);
				db.delete(DATABASE_TABLE, "_id="+ RowId, null);
	}
	public void deleteAllDetails() {
		
		db.execSQL("delete from localScore");
}

	public Cursor fetchAllScoreDetails() 
	{
			try
			{
				// Rows come back highest score first. On SQLException the method returns whatever
				// cur held from an earlier call, which is null the first time.
				cur = db.query(DATABASE_TABLE,
				new String[] { _Id_key,name_key, score_key }, null, null, null, null, score_key +" DESC");
				
			}catch(SQLException e){
				Log.e("Exception on query", e.toString());
			}
		
		return cur;				
	}
	
	
	/*** Update a score entry *****/

	public long updateScoreDetail(long rowId, String name, int score) 
	{	  	  
		ContentValues cv = new ContentValues();
		cv.put(_Id_key, rowId);
		cv.put(name_key, name);
		cv.put(score_key, score);
		// update returns the number of rows changed, 0 or 1 here since _id is the key.
		long id=db.update(DATABASE_TABLE, cv, "_id="+ rowId, null);
		System.out.println("data is updated rowId = "+ rowId);
		return id;
	}

}
