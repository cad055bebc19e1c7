package br.com.zenlalin.sigmaOS.Mobile.photo;

import android.os.Environment;

import java.io.File;

//*****************************************************************************

/**
 * Esta classe fornece o diretorio do album dentro de /dcim/ no armazenamento
 * externo
 */
public final class BaseAlbumDirFactory extends AlbumStorageDirFactory {

	// Estrutura base do caminho para qualquer aplicacao
	private static final String CAMERA_DIR = "/dcim/";

	@Override
	public File getAlbumStorageDir(String albumName) {
		// Plain string concatenation appends albumName after /dcim/ as given. The directory is not
		// created here.
		return new File(Environment.getExternalStorageDirectory() + CAMERA_DIR
				+ albumName);
	}
}
