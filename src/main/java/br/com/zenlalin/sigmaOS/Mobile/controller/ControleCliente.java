package br.com.zenlalin.sigmaOS.Mobile.controller;

import android.content.Context;
import android.util.Log;

import br.com.zenlalin.sigmaOS.Mobile.bean.AuthenticationData;
import br.com.zenlalin.sigmaOS.Mobile.dao.ClienteCursor;
import br.com.zenlalin.sigmaOS.Mobile.dao.ContextoDados;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes AuthenticationData records through ContextoDados. Each call opens its own
 * ContextoDados.
 */
public class ControleCliente {
    Context contexto;

    public ControleCliente(Context contexto){
        this.contexto = contexto;
    }

    /**
     * Método para salvar um cadastro no banco de dados interno do aplicativo. Insere um novo registro quando
     * o objeto ainda não possui id; caso contrário, atualiza o registro existente.
     * @param aux - Contém objeto autentication Data (usuario).
     */
    public void salvarCadastro(AuthenticationData aux){
        try {
            ContextoDados banco = new ContextoDados(contexto);

            // A null id means the record was never stored. Failures, including a null aux, are
            // only logged and the caller is not told.
            if(aux.getId()== null)
                banco.InserirContato(aux);
            else
                banco.atualizarTabela(aux);
        } catch (Exception e) {
            Log.e("ERROR", new Object(){}.getClass().getEnclosingMethod().getName(), e);
        }
    }

    /**
     * Método para fazer a atualização dos dados do colaborador no banco interno.
     * @param aux - Objeto do tipo AuthenticationData que contém os novos dados do colaborador.
     */
    public void atualizarCadastro(AuthenticationData aux){
        try {
            ContextoDados banco = new ContextoDados(contexto);
            banco.atualizarTabela(aux);
        } catch (Exception e) {
            Log.e("ERROR", new Object(){}.getClass().getEnclosingMethod().getName(), e);
        }
    }

    /**
     * Método responsável por obter lista de usuários do banco interno do aplicativo, ordenada por ID.
     * @return - Uma lista de objetos AuthenticationData contendo todos os colaboradores do banco interno,
     * ou null se não houver registros.
     */
    public List<AuthenticationData> getLista(){
        ContextoDados banco = new ContextoDados(contexto);
        ClienteCursor cursor = null;
        List <AuthenticationData> lista = null;

        try {
            cursor = banco.RetornarContatos(ClienteCursor.OrdenarPor.NomeCrescente);

            // An empty table leaves lista null rather than empty, so callers must check for null.
            // A failure partway through returns the rows read so far.
            if(cursor.getCount() > 0) {
                lista = new ArrayList<>();
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    AuthenticationData auxiliar = cursor.getCliente();
                    lista.add(auxiliar);
                }
            }

        }catch (Exception ex){
            Log.e("ERROR", new Object(){}.getClass().getEnclosingMethod().getName(), ex);
        }finally {
            // The cursor is still null if RetornarContatos threw. banco is closed in every case.
            if(cursor != null)
                cursor.close();
            banco.close();
        }

        return lista;
    }
}
