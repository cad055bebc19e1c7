package br.com.zenlalin.sigmaOS.Mobile.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class UrlDao {

    private static final String[] COLUNS = { "_id", "url" };
    private Context ctx;
    protected SQLiteDatabase db;

    public UrlDao(Context ctx) {
        Log.w("RECEPTOR", "ENTROU NA CLASSE RECEPTORDAO!");
        this.ctx = ctx;
    }

    /**
     * Retorna a URL do receptor presente no banco de dados.
     *
     * @return retorna a Url do receptor presente no banco de dados.
     */
    public String getUrl() {
        Cursor cursor = null;
        String url = null;

        try {
            db = ctx.openOrCreateDatabase(CreateDataBase.DB_NAME, Context.MODE_PRIVATE, null);
            cursor = db.query(CreateDataBase.TABLE, COLUNS, null, null, null, null, null);

            if (cursor.moveToNext()) {
                url = cursor.getString(1);
            }

        } catch (Exception e) {

            Log.e("ERROR", new Object(){}.getClass().getEnclosingMethod().getName(), e);

        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
        }

        return url;
    }

    /**
     * Salva um url no banco de dados.
     *
     * @return retorna o id do registro inserido ou o número de registros alterados
     */
    public long salvar(final String url) {
        try {
            if (getUrl() == null) {
                return inserir(url);
            } else {
                return atualizar(url);
            }

        } catch (Exception e) {
            Log.e("ERROR", new Object(){}.getClass().getEnclosingMethod().getName(), e);
        } finally {
            db.close();
        }
        return 0;
    }

    /**
     * Insere um registro no banco de dados com o receptor escolhido.
     *
     * @return retorna um número inteiro com o id da chave primária.
     */
    private long inserir(final String url) {

        try {
            db = ctx.openOrCreateDatabase(CreateDataBase.DB_NAME, Context.MODE_PRIVATE, null);

            ContentValues valores = new ContentValues();
            valores.put("url", url);
            return db.insert(CreateDataBase.TABLE, "", valores);
        } catch (Exception e) {
            Log.e("ERROR", new Object(){}.getClass().getEnclosingMethod().getName(), e);
        } finally {
            db.close();
        }
        return 0;
    }

    private long atualizar(final String url) {
        try {
            db = ctx.openOrCreateDatabase(CreateDataBase.DB_NAME, Context.MODE_PRIVATE, null);
            ContentValues valores = new ContentValues();
            valores.put("url",url);
          return db.update(CreateDataBase.TABLE,valores,null,null);
        } catch (Exception e) {
            Log.e("ERROR", new Object(){}.getClass().getEnclosingMethod().getName(), e);
        } finally {
            db.close();
        }

        return 0;
    }
}
