package br.com.f3.urbes.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

/**
 * Ships its database as a zipped asset. The first time DATABASE_NAME is missing, every earlier
 * cartoes_database file is removed and the unzipped asset is written in its place.
 */
public class CartaoDBOpenHelper extends SQLiteOpenHelper {

	public final static String DATABASE_CREATE_FILE = "db/cartoes_database.zip";

	public static int DATABASE_VERSION = 1;
	
	public final static String DATABASE_TABLE_CARTOES = "CARTOES";
	
	public final static String PREF_UPDATE_SCRIPT 		 = "PREF_UPDATE_SCRIPT";
	public final static String PREF_DATABASE_VERSION  	 = "PREF_DATABASE_VERSION";
	/**
	 * With DATABASE_VERSION 1 these names are cartoes_database0.db and cartoes_database1.db. They
	 * are fixed when the class loads, so a later change to DATABASE_VERSION does not rename them.
	 */
	public final static String DATABASE_NAME_OLD  		 = "cartoes_database" + (DATABASE_VERSION - 1) + ".db";
	public final static String DATABASE_NAME  			 = "cartoes_database" + DATABASE_VERSION + ".db";

    private Context context;

    public CartaoDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;

        // The check uses DATABASE_NAME, not the name argument, so callers are expected to pass
        // DATABASE_NAME.
        boolean dbexist = checkDataBase();
        if (!dbexist) {
            //make sure db is created
            getWritableDatabase();
            try {
                copyFromZipFile();
                // The connection opened above still reads the replaced file; the next open reads the copy.
                close();
            } catch (IOException e) {
                // An Error rather than an Exception, so callers that catch Exception do not
                // swallow a failed copy.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Empty because the tables come from the zipped asset, not from SQL.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    
    @Override    
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the static field changes. Overriding avoids the SQLiteException the default
        // onDowngrade throws when the file's stored version is higher than the requested one.
        DATABASE_VERSION = newVersion;
    }

    //Check database already exist or not
    private boolean checkDataBase() {
        return context.getDatabasePath(DATABASE_NAME).exists();
    }

    //Copy db from zipped file in assets
    private void copyFromZipFile() throws IOException {
    	File dir = new File(context.getDatabasePath(DATABASE_NAME).getParent());
    	
    	// LOCALIZA O BANCO ANTIGO
    	String DATABASE_OLD = DATABASE_NAME_OLD;
    	
        try {
        	for ( File f : dir.listFiles() ) {
        		// Matches only the unnumbered name, because cartoes_database1.db does not contain
        		// this text.
        		if ( f.getName().contains("cartoes_database.db") ) {
        			DATABASE_OLD = f.getName();
        			break;
        		}
            }
        } catch (SQLiteException e){
        	Log.e("BUS-APP", "ERRO AO RECUPERAR CARTOES");
        }
		
        // EXCLUI OS BANCOS ANTERIORES
        Log.i("BUS-APP", "REMOVENDO BANCO CARTOES..."); 
        for ( File f : dir.listFiles() ) {
    		// The substring match also removes the file just created by getWritableDatabase and
    		// any companion file, such as a -journal.
    		if ( f.getName().contains("cartoes_database") ) {
    			f.delete();
    		}
        }
    	Log.i("BUS-APP", "BANCO CARTOES REMOVIDO..."); 
    	Log.i("BUS-APP", "CRIANDO BANCO CARTOES..."); 
    	
    	//Open the zipped database in assets
        InputStream myError = context.getAssets().open(DATABASE_CREATE_FILE);

        //Create a blank database file to receive the unzipped data
        OutputStream myOutput = new FileOutputStream(context.getDatabasePath(DATABASE_NAME));

        //Open a stream for reading the files contained in the zip file
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(myError));
        try {
            // Every entry is appended to the same file, so the asset is expected to hold one
            // entry. Each entry is held fully in memory before it is written.
            while (zis.getNextEntry() != null) {
                //Write each entry of the zip into the database file
                ByteArrayOutputStream streamBuilder = new ByteArrayOutputStream();

                int bytesRead;
                byte[] tempBuffer = new byte[1024];
                // read returns -1 at the end of the current entry, not at the end of the whole
                // zip.
                while ((bytesRead=zis.read(tempBuffer))!=-1) {
                    streamBuilder.write(tempBuffer, 0, bytesRead);
                }

                streamBuilder.writeTo(myOutput);
            }
        } finally{
            zis.close();
            myOutput.flush();
            myOutput.close();
            myError.close();
        }
        Log.i("BUS-APP", "BANCO CARTOES CRIADO..."); 
    }
}
