/*
 * Creates the url table, with an autoincrement _id and a url text column, in the local Cliente
 * database, the same file name ContextoDados uses. The helper callbacks and the public criar() all
 * lead to the private criar(db), which runs the statement inside a transaction. criar() opens the
 * file directly through the Context rather than through the helper.
 */
package br.com.zenlalin.sigmaOS.Mobile.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CreateDataBase extends SQLiteOpenHelper {
    
    private static final int DB_VERSION = 1;
    public static final String DB_NAME  = "Cliente";
    //tabelas
  public static final String TABLE = "url";



    private final String CREATE_TABLE;

    private Context context;

    public CreateDataBase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

       // IF NOT EXISTS lets onUpgrade and criar() rerun this statement on an existing database
       // without failing.
       CREATE_TABLE = "create table if not exists "+TABLE+" (_id integer primary key autoincrement, url text);";

        Log.v("CREATE", "INICIANDO: CreateDataBase()!");

        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Método chamado quando o banco de dados será criado!
        criar(db);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        criar(db);
    }

    /**
     * Cria um novo banco de dados.
     */
    public void criar() {
        SQLiteDatabase db = null;

        try {
            db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            criar(db);
        } catch (Exception e) {
            Log.e("ERROR", new Object(){}.getClass().getEnclosingMethod().getName(), e);
        } finally {
            // Only the database opened here is closed; the helper closes its own.
            if (db != null) db.close();
        }

    }

    /**
     * Cria a tabela de url no banco de dados.
     */
    private void criar(SQLiteDatabase db) {
        try {
            Log.v("CREATE", "INICIANDO!");
            db.beginTransaction();

            Log.v("CREATE", "INICIANDO: CREATE_TABLE_RECEPTOR");
            db.execSQL(CREATE_TABLE);

            Log.v("CREATE", "INICIANDO: SUCCESS");

            db.setTransactionSuccessful();

        } catch (SQLiteException e) {
            // A SQLiteException is only logged, so the transaction ends without being marked
            // successful and the caller is never told.
            Log.e("ERROR", new Object(){}.getClass().getEnclosingMethod().getName(), e);
        }
        finally {
            db.endTransaction();
        }
    }


}
