package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AtomicFile;

import com.pennow.pennow.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SharePhotoInbox {
    /**
     * Ids must match this before they become file names, so no id can hold a slash or dot and
     * point outside inboxDir; random UUID strings (36 hex digits and hyphens) fit.
     */
    public static final Pattern ID_PATTERN = Pattern.compile("[a-zA-Z0-9-]{1,64}");
    /**
     * One worker thread, so tasks submitted here run one at a time in submission order.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Queue cap; readIndex treats a stored index longer than this as corrupt.
     */
    private static final int MAX_ENTRIES = 10;
    /**
     * Counted in Unicode code points, not Java chars.
     */
    private static final int MAX_TEXT_CHARS = 500;
    /**
     * Cap on raw bytes read from one shared URI before decoding.
     */
    private static final int MAX_INCOMING_BYTES = 20 * 1024 * 1024;
    /**
     * Cap on the recompressed JPEG; peekEntry reads stored photos back under the same limit.
     */
    private static final int COMPRESSED_LIMIT_BYTES = 5 * 1024 * 1024;
    public boolean pending;
    public final Context context;
    public final MethodChannel channel;
    public final Handler handler;
    public final File inboxDir;

    public SharePhotoInbox(MainActivity activity, FlutterEngine engine) {
        // Holding the application context keeps this instance from pinning the activity.
        this.context = activity.getApplicationContext();
        this.channel = new MethodChannel(engine.executor.messenger, "pennow/share");
        this.handler = new Handler(Looper.getMainLooper());
        // Holds index.json and one <id>.jpg per entry with a photo, in app-private storage.
        this.inboxDir = new File(this.context.getFilesDir(), "share-inbox");
        channel.setCallHandler(new ShareCallback(this));
    }

    /**
     * Decodes in two passes (bounds only, then a power-of-two subsampled decode), applies the EXIF
     * orientation, scales the longer side down to at most 1568 px and encodes JPEG at quality 80.
     * Throws IllegalArgumentException if the bounds can't be read or the output exceeds 5 MiB, and
     * returns null when the full decode fails.
     */
    public static byte[] compressPhoto(byte[] source) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(source, 0, source.length, bounds);
        if (!(bounds.outWidth > 0 && bounds.outHeight > 0)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        int sample;
        // Integer division; for 8000x6000, 8000 and 4000 exceed 3136 but 2000 does not, so sample
        // is 4 and the decode comes out near 2000x1500.
        for (sample = 1; Math.max(bounds.outWidth, bounds.outHeight) / sample > 3136; sample *= 2) {}
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeByteArray(source, 0, source.length, options);
        if (decoded == null) {
            ImageLogger.decodeFailed();
            return null;
        }
        byte[] jpeg;
        try {
            Matrix matrix = new Matrix();
            // EXIF orientation, defaulting to "normal" when it cannot be read
            int orientation;
            try {
                orientation = new ExifInterface(new ByteArrayInputStream(source)).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (Throwable e) {
                // 1 is ORIENTATION_NORMAL, so an unreadable tag leaves the matrix as identity.
                orientation = 1;
            }
            // set* replaces the matrix and post* appends, so in cases 5 and 7 the mirror is
            // applied after the rotation.
            switch (orientation) {
                case 2:
                    matrix.setScale(-1.0f, 1.0f);
                    break;
                case 3:
                    matrix.setRotate(180.0f);
                    break;
                case 4:
                    matrix.setScale(1.0f, -1.0f);
                    break;
                case 5:
                    matrix.setRotate(90.0f);
                    matrix.postScale(-1.0f, 1.0f);
                    break;
                case 6:
                    matrix.setRotate(90.0f);
                    break;
                case 7:
                    matrix.setRotate(-90.0f);
                    matrix.postScale(-1.0f, 1.0f);
                    break;
                case 8:
                    matrix.setRotate(-90.0f);
                    break;
                default:
                    break;
            }
            // Uses the pre-rotation size; a 90-degree turn swaps the axes but not the longer side,
            // so the limit holds. For 2000x1500 the scale is 1568/2000 = 0.784, giving 1568x1176;
            // smaller images keep scale 1 and are never enlarged.
            float scale = Math.min(1.0f, 1568.0f / Math.max(decoded.getWidth(), decoded.getHeight()));
            matrix.postScale(scale, scale);
            // createBitmap can hand back the source itself when no transform is needed, which is
            // why the finally below compares before recycling.
            Bitmap oriented = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (!oriented.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                    throw new IllegalStateException("Check failed.");
                }
                // Checked on the stream size before the bytes are copied out.
                if (out.size() > COMPRESSED_LIMIT_BYTES) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                jpeg = out.toByteArray();
            } finally {
                if (oriented != decoded) {
                    oriented.recycle();
                }
            }
        } finally {
            // Runs on every path after a successful decode, including thrown exceptions.
            decoded.recycle();
        }
        return jpeg;
    }

    /**
     * Reads to end of stream and throws IllegalArgumentException as soon as the running total
     * would pass limit; exactly limit bytes are allowed. The stream is left open for the caller to
     * close.
     */
    public static byte[] readBytes(InputStream stream, int limit) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (true) {
            int read = stream.read(buffer);
            if (read < 0) {
                break;
            }
            if (out.size() + read > limit) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /**
     * AtomicFile only replaces the real file on finishWrite; on any failure failWrite discards the
     * partial data, so the previous contents survive, and the exception is rethrown.
     */
    public static void writeAtomic(AtomicFile file, byte[] bytes) throws IOException {
        FileOutputStream stream = file.startWrite();
        try {
            stream.write(bytes);
            file.finishWrite(stream);
        } catch (Exception e) {
            file.failWrite(stream);
            throw e;
        }
    }

    /**
     * Appends at most the free slots of the queue. A share with no URIs still counts as one
     * requested entry; with 8 stored entries and 5 URIs, 2 entries are added and the first carries
     * droppedCount 3. Every new entry gets the same capped text.
     */
    public final void addEntries(Set incomingUris, boolean hasImage, String text) throws IOException, JSONException {
        JSONArray index = readIndex();
        int requested = Math.max(1, incomingUris.size());
        // Zero when the queue is full, never negative, because readIndex rejects an index longer
        // than MAX_ENTRIES.
        int acceptedCount = Math.min(MAX_ENTRIES - index.length(), requested);
        int fullLen = text.codePointCount(0, text.length());
        // Cutting by code-point offset keeps a surrogate pair whole; 600 code points become the
        // first 500 with truncated set.
        String capped = text.substring(0, text.offsetByCodePoints(0, Math.min(MAX_TEXT_CHARS, fullLen)));
        Iterator uris = incomingUris.iterator();
        for (int i = 0; i < acceptedCount; i++) {
            String id = UUID.randomUUID().toString();
            // Only the first entry of this share records how many of its items didn't fit.
            JSONObject entry = new JSONObject().put("id", id).put("text", capped).put("truncated", fullLen > MAX_TEXT_CHARS).put("failed", false).put("hasPhoto", false).put("droppedCount", i == 0 ? requested - acceptedCount : 0);
            // A photo failure marks the entry failed but keeps it, with its text, in the queue,
            // and the loop goes on.
            if (hasImage) {
                try {
                    // If every image URI was filtered out, requested is still 1 and next() throws
                    // NoSuchElementException, which the catch below turns into a failed entry.
                    InputStream stream = this.context.getContentResolver().openInputStream((Uri) uris.next());
                    if (stream == null) {
                        throw new IllegalArgumentException();
                    }
                    byte[] bytes;
                    try {
                        bytes = readBytes(stream, MAX_INCOMING_BYTES);
                    } catch (Throwable t) {
                        NullSafe.closeFinally(stream, t);
                        throw t;
                    }
                    stream.close();
                    // The photo is written before the index; if the index write then fails, the
                    // orphaned file is swept by the next readIndex.
                    writeAtomic(new AtomicFile(photoFile(id)), compressPhoto(bytes));
                    entry.put("hasPhoto", true);
                } catch (Exception e) {
                    entry.put("failed", true);
                }
            }
            index.put(entry);
        }
        // Queue is full: count the whole share as dropped on the oldest entry
        if (acceptedCount == 0) {
            // The index can't be empty here: acceptedCount is 0 only when it already holds
            // MAX_ENTRIES.
            JSONObject first = index.getJSONObject(0);
            first.put("droppedCount", first.optInt("droppedCount") + requested);
        }
        // The whole index is rewritten once, after all photos are stored.
        writeAtomic(indexFile(), index.toString().getBytes(StandardCharsets.UTF_8));
    }

    public final AtomicFile indexFile() {
        return new AtomicFile(new File(this.inboxDir, "index.json"));
    }

    /**
     * Doubles as the id validator: any id that fails ID_PATTERN throws instead of yielding a path.
     */
    public final File photoFile(String id) {
        if (ID_PATTERN.matcher(id).matches()) {
            return new File(this.inboxDir, id.concat(".jpg"));
        }
        throw new IllegalArgumentException("Failed requirement.");
    }

    /**
     * Returns null for an empty queue. Index 0 is the oldest entry because addEntries appends;
     * queueCount includes this entry. A photo that can't be read sets failed instead of throwing.
     */
    public final EntryMap peekEntry() throws IOException, JSONException {
        JSONArray index = readIndex();
        JSONObject first = index.optJSONObject(0);
        if (first == null) {
            return null;
        }
        String id = first.getString("id");
        EntryMap entry = new EntryMap();
        entry.put("id", id);
        entry.put("text", first.optString("text"));
        entry.put("truncated", first.optBoolean("truncated"));
        entry.put("queueCount", index.length());
        entry.put("droppedCount", first.optInt("droppedCount"));
        entry.put("failed", first.optBoolean("failed"));
        if (first.optBoolean("hasPhoto")) {
            try {
                FileInputStream stream = new FileInputStream(photoFile(id));
                byte[] photo;
                try {
                    photo = readBytes(stream, COMPRESSED_LIMIT_BYTES);
                } catch (Throwable t) {
                    NullSafe.closeFinally(stream, t);
                    throw t;
                }
                stream.close();
                entry.put("photo", photo);
            } catch (Exception e) {
                entry.put("failed", true);
            }
        }
        return entry.build();
    }

    /**
     * Takes the entry with this id off the queue. Its photo goes with the next sweep in readIndex.
     */
    public final void removeEntry(String id) throws IOException, JSONException {
        // Walks backwards so removals don't shift entries not yet checked; every match is removed,
        // and an unknown id leaves the index as it was, though it is still rewritten.
        JSONArray index = readIndex();
        for (int i = index.length() - 1; i >= 0; i--) {
            if (index.getJSONObject(i).getString("id").equals(id)) {
                index.remove(i);
            }
        }
        writeAtomic(indexFile(), index.toString().getBytes(StandardCharsets.UTF_8));
    }

    public final JSONArray readIndex() throws IOException, JSONException {
        // The file share-inbox.json beside the directory is deleted on every call.
        File legacy = new File(this.context.getFilesDir(), "share-inbox.json");
        new AtomicFile(legacy).delete();
        File directory = this.inboxDir;
        // If the path exists but is not a directory, mkdirs fails and this throws.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IllegalStateException("Check failed.");
        }
        JSONArray index;
        try {
            FileInputStream stream = indexFile().openRead();
            try {
                // An index over 64 KiB makes readBytes throw IllegalArgumentException, which
                // resets the queue below.
                byte[] bytes = readBytes(stream, 65536);
                index = new JSONArray(new String(bytes, StandardCharsets.UTF_8));
                if (index.length() > MAX_ENTRIES) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                int length = index.length();
                for (int i = 0; i < length; i++) {
                    // validates every stored id
                    photoFile(index.getJSONObject(i).getString("id"));
                }
            } catch (Throwable t) {
                NullSafe.closeFinally(stream, t);
                throw t;
            }
            stream.close();
        } catch (JSONException | IllegalArgumentException e) {
            indexFile().delete();
            index = new JSONArray();
        } catch (FileNotFoundException e) {
            index = new JSONArray();
        }
        // Names come from photoFile so they match exactly how photos were written.
        Set kept = new HashSet<>();
        for (int i = 0; i < index.length(); i++) {
            String id = index.getJSONObject(i).getString("id");
            kept.add(photoFile(id).getName());
        }
        // Remove photos no longer referenced by the index
        File[] files = directory.listFiles();
        if (files != null) {
            ArrayList stale = new ArrayList<>();
            for (File file : files) {
                String name = file.getName();
                // Only .jpg files are candidates, so index.json and other files in the directory
                // are left alone.
                if (TextHelpers.substringAfterLast('.', name, "").equals("jpg") && !kept.contains(file.getName())) {
                    stale.add(file);
                }
            }
            int size = stale.size();
            for (int i = 0; i < size; i++) {
                ((File) stale.get(i)).delete();
            }
        }
        return index;
    }

    public final void handleIntent(Intent intent) {
        if (intent != null && Arrays.asList("android.intent.action.SEND", "android.intent.action.SEND_MULTIPLE").contains(intent.getAction())) {
            boolean multiple = NullSafe.areEqual(intent.getAction(), "android.intent.action.SEND_MULTIPLE");
            String type = intent.getType();
            String text = "";
            if (type == null) {
                type = "";
            }
            boolean hasImage = type.startsWith("image/");
            if (hasImage || (!multiple && type.equals("text/plain"))) {
                intent.setAction("android.intent.action.MAIN");
                try {
                    // A failure reading the extra is ignored and leaves text empty.
                    CharSequence charSequenceExtra = intent.getCharSequenceExtra("android.intent.extra.TEXT");
                    String charSequence = charSequenceExtra != null ? charSequenceExtra.toString() : null;
                    if (charSequence != null) {
                        text = charSequence;
                    }
                } catch (RuntimeException e) {
                }
                // A text-only share with blank text is dropped without queuing anything.
                if (hasImage || !TextHelpers.isBlank(text)) {
                    Set uris;
                    if (hasImage) {
                        // Keeps first-seen order and removes duplicates, such as a URI listed both
                        // in EXTRA_STREAM and in the ClipData.
                        uris = new LinkedHashSet<>();
                        try {
                            if (multiple) {
                                ArrayList<Uri> uriList;
                                // From API 33 the typed getter is used.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    uriList = intent.getParcelableArrayListExtra("android.intent.extra.STREAM", Uri.class);
                                } else {
                                    uriList = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
                                }
                                if (uriList != null) {
                                    int size = uriList.size();
                                    for (int i = 0; i < size; i++) {
                                        Uri uri = uriList.get(i);
                                        if (NullSafe.areEqual(uri.getScheme(), "content")) {
                                            uris.add(uri);
                                        }
                                    }
                                }
                            } else {
                                Uri single = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? intent.getParcelableExtra("android.intent.extra.STREAM", Uri.class) : intent.getParcelableExtra("android.intent.extra.STREAM");
                                if (NullSafe.areEqual(single != null ? single.getScheme() : null, "content")) {
                                    uris.add(single);
                                }
                            }
                        } catch (RuntimeException e) {
                        }
                        // Read outside the try, so ClipData URIs are still collected when reading
                        // EXTRA_STREAM fails.
                        ClipData clipData = intent.getClipData();
                        if (clipData != null) {
                            int count = clipData.getItemCount();
                            for (int i = 0; i < count; i++) {
                                Uri uri = clipData.getItemAt(i).getUri();
                                if (NullSafe.areEqual(uri != null ? uri.getScheme() : null, "content")) {
                                    uris.add(uri);
                                }
                            }
                        }
                    } else {
                        uris = Collections.emptySet();
                    }
                    ShareRunnable task = new ShareRunnable(this, uris, hasImage, text);
                    // The share is processed on the executor thread, off the caller's thread.
                    EXECUTOR.execute(task);
                }
            }
        }
    }
}
