// Adapter: okhttp3.MediaType (g5.y_2), handing on to OkHttp 4.12.0.
package g5;

import okhttp3.MediaType;

public class y_2 {
    final MediaType mediaType;

    private y_2(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /** MediaType.get(String). */
    public static y_2 d(String mediaType) {
        return new y_2(MediaType.get(mediaType));
    }
}
