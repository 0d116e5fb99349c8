// Stand-in for SocialAuth for Android (org.brickred.socialauth.android): sign-in to social
// networks and posting. No network can be reached here, so a sign-in succeeds at once for any
// provider the app added, and a post is written into a local folder standing for the network,
// <app files dir>/socialauth/<provider>/: the text as <stamp>.txt and the image as
// <stamp>-<fileName>. The listener hears 200 when the post was written, 500 when the write failed.
// Callbacks run on the calling thread.
package org.brickred.socialauth.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SocialAuthAdapter {
    private static final String TAG = "SocialAuthAdapter";

    public enum Provider {
        FACEBOOK, TWITTER, INSTAGRAM;

        String id() {
            return name().toLowerCase(Locale.US);
        }
    }

    private final DialogListener dialogListener;
    private final Map<Provider, Integer> providers = new LinkedHashMap<Provider, Integer>();
    private final Map<Provider, String> callbacks = new LinkedHashMap<Provider, String>();
    private final Set<Provider> connected = new LinkedHashSet<Provider>();
    private Provider current;
    private Context context;

    public SocialAuthAdapter(DialogListener listener) {
        this.dialogListener = listener;
    }

    public void addProvider(Provider provider, int iconResource) {
        providers.put(provider, iconResource);
    }

    public void addCallBack(Provider provider, String callbackUrl) {
        callbacks.put(provider, callbackUrl);
    }

    /** No share bar is attached: the app sets its own click listener on the view. */
    public void enable(View view) {
    }

    /** Signs in at once to a provider the app added; otherwise the listener hears an error. */
    public void authorize(Context context, Provider provider) {
        if (provider == null || !providers.containsKey(provider)) {
            dialogListener.onError(new SocialAuthError("Provider not added: " + provider, null));
            return;
        }
        this.context = context;
        this.current = provider;
        connected.add(provider);
        Bundle values = new Bundle();
        values.putString("provider", provider.id());
        Log.i(TAG, "connected to " + provider.id() + " (callback " + callbacks.get(provider) + ")");
        dialogListener.onComplete(values);
    }

    /** Posts the text to the current provider, or with shareAll to every provider signed in. */
    public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareAll) {
        if (current == null) {
            listener.onError(new SocialAuthError("Not signed in", null));
            return;
        }
        Set<Provider> targets = new LinkedHashSet<Provider>();
        if (shareAll) {
            targets.addAll(connected);
        } else {
            targets.add(current);
        }
        for (Provider p : targets) {
            listener.onExecute(p.id(), write(p, message, null, null, 0));
        }
    }

    /** Posts the text with the image, compressed at the given quality, to the current provider. */
    public void uploadImageAsync(String message, String fileName, Bitmap bitmap, int quality,
            SocialAuthListener<Integer> listener) {
        if (current == null) {
            listener.onError(new SocialAuthError("Not signed in", null));
            return;
        }
        listener.onExecute(current.id(), write(current, message, fileName, bitmap, quality));
    }

    private int write(Provider provider, String message, String fileName, Bitmap bitmap, int quality) {
        try {
            File dir = new File(new File(context.getFilesDir(), "socialauth"), provider.id());
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            String stamp = String.valueOf(System.currentTimeMillis());
            File text = new File(dir, stamp + ".txt");
            for (int i = 1; text.exists(); i++) {
                text = new File(dir, stamp + "_" + i + ".txt");
            }
            String base = text.getName().substring(0, text.getName().length() - 4);
            OutputStream out = new FileOutputStream(text);
            try {
                out.write((message == null ? "" : message).getBytes("UTF-8"));
            } finally {
                out.close();
            }
            if (bitmap != null) {
                String name = fileName == null ? "image.jpg" : new File(fileName).getName();
                Bitmap.CompressFormat format = name.toLowerCase(Locale.US).endsWith(".png")
                        ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                OutputStream img = new FileOutputStream(new File(dir, base + "-" + name));
                try {
                    if (!bitmap.compress(format, quality, img)) {
                        throw new IOException("Image not written");
                    }
                } finally {
                    img.close();
                }
            }
            Log.i(TAG, "posted on " + provider.id() + ": " + text);
            return 200;
        } catch (IOException e) {
            Log.e(TAG, "post on " + provider.id() + " failed", e);
            return 500;
        }
    }
}
