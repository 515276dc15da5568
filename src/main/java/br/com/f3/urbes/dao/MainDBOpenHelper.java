package br.com.f3.urbes.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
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
public class MainDBOpenHelper extends SQLiteOpenHelper {

	/** Table Linha banco local. */
	public final static String DATABASE_TABLE_LINHA 				= "LINHA";

	/** Table Itinerario banco local. */
	public final static String DATABASE_TABLE_ITINERARIO			= "ITINERARIO";

	/** Table Ponto banco local. */
	public final static String DATABASE_TABLE_PONTO 				= "PONTO";

	/** Table Corredor banco local. */
	public final static String DATABASE_TABLE_CORREDOR 				= "CORREDOR";
	
	/** Table Corredor x Pontos banco local. */
	public final static String DATABASE_TABLE_CORREDOR_PONTO 		= "COR_PON";

	/** Table Itinerario / Ponto banco local. */
	public final static String DATABASE_TABLE_ITINERARIO_PONTO 		= "ITINERARIO_PONTO";

	/** Table Tarifa banco local. */
	public final static String DATABASE_TABLE_TARIFA 					= "TARIFA";

	/** Table Horario banco local. */
	public final static String DATABASE_TABLE_HORARIO 					= "HORARIO";

	/** Table Horario / Itinerario banco local. */
	public final static String DATABASE_TABLE_HORARIO_ITINERARIO 	= "HORARIO_ITINERARIO";

	/** Table Ponto Venda banco local. */
	public final static String DATABASE_TABLE_PONTO_VENDA 				= "PONTO_VENDA";

	/** The Constant DATABASE_CREATE_FILE. */
	public final static String DATABASE_CREATE_FILE 					= "db/urbes_database.zip";

	/** Versao do Banco de Dados. */
	public static int DATABASE_VERSION 							= 135;

	/** Nome do arquivo. */
	public final static String DATABASE_NAME 						= "urbes_database_" +String.valueOf(DATABASE_VERSION)+".db";

	/** Nome do arquivo anterior. */
	public final static String OLD_DATABASE_NAME 					= "urbes_database_" + String.valueOf(DATABASE_VERSION - 1) + ".db";

	/** The context. */
	private Context context;

	/**
	 * Instantiates a new main database helper.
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
	public MainDBOpenHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
		super(context, name, factory, version);
		this.context = context;
		// The check uses DATABASE_NAME, not the name argument, so callers are expected to pass
		// DATABASE_NAME.
		boolean dbexist = checkDataBase();
		if (!dbexist) {
			// make sure db is created
			getWritableDatabase();
			try {
				copyFromZipFile();
				// The connection opened above still reads the replaced file; the next open reads the copy.
				close();
			} catch (IOException e) {
				// An Error rather than an Exception, so callers such as CorredorDAO that catch
				// Exception do not swallow a failed copy.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Empty because every table comes from the zipped asset.
	 */
	@Override
	public void onCreate(final SQLiteDatabase db) {
	}

	/**
	 * Nothing is migrated here. A new version means a new file name, rebuilt from the asset.
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		Log.i("BUS-APP", "*** onUpgrade");
	}
	
	@Override
	public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// Only the static field changes. Overriding avoids the SQLiteException the default
		// onDowngrade throws when the stored version is higher.
		DATABASE_VERSION = newVersion;
	}
	
	/**
	 * Check data base.
	 *
	 * @return true, if successful
	 */
	private boolean checkDataBase() {
		// With DATABASE_VERSION 135 this checks urbes_database_135.db. Raising the version makes
		// the next start rebuild the file from the asset.
		return context.getDatabasePath(DATABASE_NAME).exists();
	}

	/**
	 * Copy from zip file.
	 *
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private void copyFromZipFile() throws IOException {
		// OLD_DATABASE_NAME, urbes_database_134.db, serves only to find the folder, the same one
		// DATABASE_NAME resolves to.
		File dir = new File(context.getDatabasePath(OLD_DATABASE_NAME).getParent());

		// EXCLUI OS BANCOS ANTERIORES
		Log.i("BUS-APP", "REMOVENDO BANCO MAIN...");
		for (File f : dir.listFiles()) {
			// The text "urbes_database" does not occur in the urbes_favoritas or cartoes_database
			// names, so those databases are kept. Every version and companion file of this
			// database is deleted.
			if (f.getName().contains("urbes_database")) {
				f.delete();
			}
		}
		Log.i("BUS-APP", "BANCO REMOVIDO MAIN...");

		// Open the zipped database in assets
		Log.i("BUS-APP", "CRIANDO BANCO MAIN...");
		InputStream myError = context.getAssets().open(DATABASE_CREATE_FILE);
		// Create a blank database file to receive the unzipped data
		OutputStream myOutput = new FileOutputStream(context.getDatabasePath(DATABASE_NAME));
		// Open a stream for reading the files contained in the zip file
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(myError));
		try {
			// Every entry is appended to the same file, so the asset is expected to hold one
			// entry, buffered fully in memory.
			while (zis.getNextEntry() != null) {
				// Write each entry of the zip into the database file
				ByteArrayOutputStream streamBuilder = new ByteArrayOutputStream();
				int bytesRead;
				byte[] tempBuffer = new byte[1024];
				// read returns -1 at the end of the current entry, not at the end of the whole
				// zip.
				while ((bytesRead = zis.read(tempBuffer)) != -1) {
					streamBuilder.write(tempBuffer, 0, bytesRead);
				}
				streamBuilder.writeTo(myOutput);
			}
		} finally {
			zis.close();
			myOutput.flush();
			myOutput.close();
			myError.close();
		}
		Log.i("BUS-APP", "BANCO CRIADO MAIN...");
	}

}
