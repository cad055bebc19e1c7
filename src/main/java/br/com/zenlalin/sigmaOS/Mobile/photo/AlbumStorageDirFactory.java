package br.com.zenlalin.sigmaOS.Mobile.photo;

import java.io.File;

//*****************************************************************************

/**
 * Esta classe fornece o diretorio do album onde as fotos sao armazenadas
 */
public abstract class AlbumStorageDirFactory {
	/**
	 * Implementations choose the base directory; albumName becomes the last path segment.
	 */
	public abstract File getAlbumStorageDir(String albumName);
}
