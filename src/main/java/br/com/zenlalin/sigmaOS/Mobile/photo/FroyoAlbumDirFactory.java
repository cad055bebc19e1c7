package br.com.zenlalin.sigmaOS.Mobile.photo;

import android.os.Environment;

import java.io.File;

//*****************************************************************************

/**
 * Esta classe fornece o diretorio do album dentro do diretorio publico de
 * imagens do armazenamento externo
 */
public final class FroyoAlbumDirFactory extends AlbumStorageDirFactory {

	@Override
	public File getAlbumStorageDir(String albumName) {
		// Uses the shared public Pictures directory instead of /dcim/. The directory is not
		// created here.
		return new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				albumName);
	}
}
