// Stand-in for the phone's media library (MediaStore's provider, authority "media"), which
// Robolectric lacks: rows with increasing ids kept in memory, each row's image in a file of a
// folder of its own.
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.TreeMap;

public class MediaLibrary extends ContentProvider {
	private final TreeMap<Long, ContentValues> rows = new TreeMap<Long, ContentValues>();
	private long lastId;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Always image/jpeg; the real provider gives a row's stored MIME type, and a directory
		// type for a collection.
		return "image/jpeg";
	}

	/** The row's id when the uri names one row, or null for the whole collection. */
	private static Long id(Uri uri) {
		String last = uri.getLastPathSegment();
		return last != null && last.matches("\\d+") ? Long.valueOf(last) : null;
	}

	private File file(long id) {
		File folder = new File(getContext().getCacheDir(), "media");
		folder.mkdirs();
		return new File(folder, id + ".jpg");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		rows.put(++lastId, new ContentValues(values));
		return ContentUris.withAppendedId(uri, lastId);
	}

	/** Answers the asked columns of the row, or of every row in id order. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Ignores selection, its arguments and sortOrder, which the real provider applies; a null
		// projection gives just _id here.
		if (projection == null)
			projection = new String[] {"_id"};
		MatrixCursor cursor = new MatrixCursor(projection);
		Long one = id(uri);
		for (Map.Entry<Long, ContentValues> row : rows.entrySet()) {
			if (one != null && !one.equals(row.getKey()))
				continue;
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++)
				values[i] = projection[i].equals("_id") ? row.getKey() : row.getValue().get(projection[i]);
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		ContentValues row = rows.get(id(uri));
		if (row == null)
			return 0;
		row.putAll(values);
		return 1;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Long id = id(uri);
		if (id == null || rows.remove(id) == null)
			return 0;
		file(id).delete();
		return 1;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Long id = id(uri);
		if (id == null || !rows.containsKey(id))
			throw new FileNotFoundException(uri.toString());
		return ParcelFileDescriptor.open(file(id), ParcelFileDescriptor.parseMode(mode));
	}
}
