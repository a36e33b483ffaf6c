// Stand-in for the phone's MediaStore.Images.Media.getBitmap under Robolectric, whose own shadow
// returns a blank bitmap: this runs the real method, which reads the media library's file.
package phone;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@Implements(MediaStore.Images.Media.class)
public class ShadowMediaImages {
	@Implementation
	protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
		return reflector(MediaReflector.class).getBitmap(cr, url);
	}

	@ForType(MediaStore.Images.Media.class)
	interface MediaReflector {
		@Static
		@Direct
		Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException;
	}
}
