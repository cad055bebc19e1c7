/*
 * Wraps query results over the Cliente table so each row can be read as typed fields or as one
 * AuthenticationData. The nested Factory is passed to rawQueryWithFactory so SQLite hands back
 * this cursor type; ContextoDados appends ASC or DESC to CONSULTA and moves to the first row
 * before the getters are read.
 */
package br.com.zenlalin.sigmaOS.Mobile.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import br.com.zenlalin.sigmaOS.Mobile.bean.AuthenticationData;

public class ClienteCursor extends SQLiteCursor
{
	/**
	 * Ends with ORDER BY ID and no direction, so callers append one, e.g. CONSULTA + "DESC".
	 */
	public static final String CONSULTA = "SELECT * FROM Cliente ORDER BY ID ";

	public enum OrdenarPor
	{
		NomeCrescente, NomeDecrescente
	}

	private ClienteCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query)
	{
		super(db, driver, editTable, query);
	}


	// cria factory para montar cursor que retorna contatos da base
	public static class Factory implements SQLiteDatabase.CursorFactory
	{

		@Override
		public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
				String editTable, SQLiteQuery query)
		{
			return new ClienteCursor(db, driver, editTable, query);
		}
	}


	// retorna os dados de autenticação do registro atual
	public AuthenticationData getCliente()
	{
		// Reads the row the cursor is currently on; each getter finds its column by name and
		// throws IllegalArgumentException if the query lacks it.
		return new AuthenticationData(getID(), getLogin(),getTelefone(), getSenha(),getDigito());
	}

	// accessors para recuperar dados do contato atual

	public long getID()
	{
		return getLong(getColumnIndexOrThrow("ID"));
	}
	public String getLogin()
	{
		return getString(getColumnIndexOrThrow("Login"));
	}
	public String getTelefone()
	{
		return getString(getColumnIndexOrThrow("Telefone"));
	}
	public String getSenha()
	{
		return getString(getColumnIndexOrThrow("Senha"));
	}

	public String getDigito() {
		return getString(getColumnIndexOrThrow("Digito"));
	}
}
