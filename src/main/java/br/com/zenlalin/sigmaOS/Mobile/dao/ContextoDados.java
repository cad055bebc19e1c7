package br.com.zenlalin.sigmaOS.Mobile.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.bean.AuthenticationData;

public class ContextoDados extends SQLiteOpenHelper
{
	// nome e versão da base de dados
	private static final String NOME_BD = "Cliente";
	private static final int VERSAO_BD = 1;

	// nome da tabela principal da base de dados
	private static final String NOME_TABELA = "Cliente";

	private static final String LOG_TAG = NOME_TABELA;

	private final Context contexto;

	// construtor
	public ContextoDados(Context context)
	{
		super(context, NOME_BD, null, VERSAO_BD);
		contexto = context;
	}


	@Override
	public void onCreate(SQLiteDatabase db)
	{
		Log.w(LOG_TAG, "Criar DB " + contexto.getString(R.string.ContextoDados_onCreate));

		String[] sql = contexto.getString(R.string.ContextoDados_onCreate).split("\n");

		db.beginTransaction();
		try
		{
			// cria tabelas e demais objetos do banco de dados
			ExecutarComandosSQL(db, sql);
           db.setTransactionSuccessful();
		}
		catch (SQLException e)
		{
			Log.e("ERROR", "onCreate", e);
		}
		finally
		{
			db.endTransaction();
		}

	}

	// eventos chamados quando a versão da base de dados é atualizada
	@Override
	public void onUpgrade(SQLiteDatabase db, int versaoAntiga, int versaoNova)
	{
		Log.w(LOG_TAG, "Atualizando a base de dados da versão " + versaoAntiga
				+ " para " + versaoNova
				+ ", que destruirá todos os dados antigos");

		String[] sql = contexto.getString(R.string.ContextoDados_onUpgrade).split("\n");

		db.beginTransaction();
		try
		{
			ExecutarComandosSQL(db, sql);
			db.setTransactionSuccessful();
		}
		catch (SQLException e)
		{
			Log.e("ERROR", "onUpgrade", e);
			throw e;
		}
		finally
		{
			db.endTransaction();
		}

		onCreate(db);
	}

	// executa os comandos SQL contidos no vetor sql na base de dados db
	private void ExecutarComandosSQL(SQLiteDatabase db, String[] sql)
	{
		// executa cada comando SQL do array de Strings separadas por quebra de linha
		for (String s : sql)
		{
			if (s.trim().length() > 0)
				db.execSQL(s);
		}
	}

	// Chama os métodos que vão retornar o Cursor com a pesquisa
	public ClienteCursor RetornarContatos(ClienteCursor.OrdenarPor ordem)
	{
		ClienteCursor cursor = null;
		SQLiteDatabase db = null;
		try
		{
			String ordenacao = ordem == ClienteCursor.OrdenarPor.NomeCrescente ? "ASC" : "DESC";
			String sql = ClienteCursor.CONSULTA + ordenacao;
			db = getReadableDatabase();
			cursor = (ClienteCursor) db.rawQueryWithFactory(
					new ClienteCursor.Factory(), sql, null, null);
			cursor.moveToFirst();
		}

		finally
		{
			if (db != null) db.close();

		}
		return cursor;
	}

	// insere um novo Contato no BD
	public long InserirContato(AuthenticationData contato) throws Exception
	{
		long id_inserido;
		SQLiteDatabase db = getReadableDatabase();
		ContentValues valoresContato = new ContentValues();
		try
		{
			Log.w(LOG_TAG, "InserirContato" + contato.getLogin() +" "+contato.getCelular());
			valoresContato.put("Login", contato.getLogin());
			valoresContato.put("Telefone", contato.getCelular());
			valoresContato.put("Senha", contato.getSenha());
			valoresContato.put("Digito", contato.getDigito());
			id_inserido = db.insert(NOME_TABELA, null, valoresContato);
		}
		catch(Exception e){
			Log.e("ERROR", new Object(){}.getClass().getEnclosingMethod().getName(), e);
			throw new Exception();
		}
		finally
		{
			db.close();
		}
		return id_inserido;
	}



	public void atualizarTabela(AuthenticationData contato) {
		SQLiteDatabase db = getReadableDatabase();
		ContentValues valoresContato = new ContentValues();
		try
		{
			Log.w(LOG_TAG, "Atualizar tabela");
			valoresContato.put("Login", contato.getLogin());
			valoresContato.put("Senha", contato.getSenha());
			db.update(NOME_TABELA,valoresContato,null,null);
		}
		catch(Exception e){
			Log.e("ERROR", new Object(){}.getClass().getEnclosingMethod().getName(), e);
		}
		finally
		{
			db.close();
		}
	}
}
