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
 * Helper.
 */
public class FavoritaDBOpenHelper extends SQLiteOpenHelper {

	/** Table Linha Favorita banco local. */
	public final static String DATABASE_TABLE_LINHA_FAVORITA 		= "LINHA_FAVORITA";
	
	/** Table Ponto Favorito banco local. */
	public final static String DATABASE_TABLE_PONTO_FAVORITO 		= "PONTO_FAVORITO";
	
	/** Table CORREDOR_FAVORITO  banco local. */
	public final static String DATABASE_TABLE_CORREDOR_FAVORITO  	= "CORREDOR_FAVORITO";
	
	/** The Constant DATABASE_CREATE_FILE. */
	public final static String DATABASE_CREATE_FILE = "db/urbes_favoritas.zip";

	/** The DATABASE_VERSION. */
	public static int DATABASE_VERSION = 1;

	/** The Constant PREF_UPDATE_SCRIPT. */
	public final static String PREF_UPDATE_SCRIPT = "PREF_UPDATE_SCRIPT";

	/** The Constant PREF_DATABASE_VERSION. */
	public final static String PREF_DATABASE_VERSION = "PREF_DATABASE_VERSION";
	
	/** The Constant DATABASE_NAME_OLD  file. */
	public final static String DATABASE_NAME_OLD  = "urbes_favoritas"+(DATABASE_VERSION-1)+".db";
	
	/** The Constant DATABASE_NAME file. */
	public final static String DATABASE_NAME  = "urbes_favoritas"+DATABASE_VERSION+".db";
	
	/** The context. */
	private Context context;
	
	/**
	 * Instantiates a new favoritas helper.
	 *
	 * @param context
	 *            the context
	 * @param name
	 *            the name
	 * @param factory
	 *            the factory
	 * @param version
	 *            the version
	 */
	public FavoritaDBOpenHelper( Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// The existence check uses DATABASE_NAME, not the name argument, so callers are expected
		// to pass DATABASE_NAME.
		super(context, name, factory, version);
		this.context = context;
    
        boolean dbexist = checkDataBase();
        // On first use, getWritableDatabase creates the folder and an empty file, and
        // copyFromZipFile then replaces that file with the asset's contents.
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
	 * Empty because the LINHA_FAVORITA, PONTO_FAVORITO and CORREDOR_FAVORITO tables come from the
	 * zipped asset.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the static field changes. DATABASE_NAME, urbes_favoritas1.db with version 1, was
        // fixed at class load. Overriding avoids the default SQLiteException on a higher stored
        // version.
        DATABASE_VERSION = newVersion; 
    }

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
        		// Matches only the unnumbered name, because urbes_favoritas1.db does not contain
        		// this text.
        		if ( f.getName().contains("urbes_favoritas.db") ) {
        			DATABASE_OLD = f.getName();
        			break;
        		}
            }
        } catch (SQLiteException e){
        	Log.e("BUS-APP", "ERRO AO RECUPERAR FAVORITASDB");
        }
		
        // EXCLUI OS BANCOS ANTERIORES
        Log.i("BUS-APP", "REMOVENDO BANCO FAVORITASDB..."); 
        for ( File f : dir.listFiles() ) {
    		// Removes every numbered version and companion file of this database, including the
    		// file getWritableDatabase just created.
    		if ( f.getName().contains("urbes_favoritas") ) {
    			f.delete();
    		}
        }
    	Log.i("BUS-APP", "BANCO FAVORITASDB REMOVIDO..."); 
    	Log.i("BUS-APP", "CRIANDO BANCO FAVORITASDB..."); 
    	
    	//Open the zipped database in assets
        InputStream myError = context.getAssets().open(DATABASE_CREATE_FILE);

        //Create a blank database file to receive the unzipped data
        OutputStream myOutput = new FileOutputStream(context.getDatabasePath(DATABASE_NAME));

        //Open a stream for reading the files contained in the zip file
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(myError));
        try {
            // Every entry is appended to the same file, so the asset is expected to hold one
            // entry, buffered fully in memory.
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
        Log.i("BUS-APP", "BANCO FAVORITASDB CRIADO..."); 
    }
}
