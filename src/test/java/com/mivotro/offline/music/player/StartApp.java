/*
 * Holds the fixtures that HomeTest reuses, plus a launcher run by hand. song writes a minimal WAV
 * file and tags it. installStore points MediaProvider at a folder, grants read access, scans it
 * with MusicScanner and registers each song with the shadow media player. start reads system
 * properties for the folder, an optional song index, the activity, a from extra and the screenshot
 * path. It then launches the activity, lets the main looper run, prints the visible text and draws
 * the window to a PNG.
 */
package com.mivotro.offline.music.player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.audio.player.MusicPlayer;
import com.android.audio.player.bean.Music;
import com.android.providers.media.MediaProvider;
import com.mivotro.offline.music.player.utils.scanner.MusicScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Starts one activity as a user would, over the audio files of a folder (see README.md), prints the
 * texts the screen shows and writes a screenshot. Run by name only: mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** The media store stand-in over root, with read access granted and every song known to the player's host. */
    public static ArrayList<Music> installStore(File root) {
        // The root must be set before the provider is registered under the media authority, so
        // that queries read this folder.
        MediaProvider.root = root;
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The scan runs only after access is granted; each song is then registered with its own
        // duration so the player can load it.
        ArrayList<Music> songs = MusicScanner.loadAll(app, true);
        for (Music music : songs) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getPath()),
                    new ShadowMediaPlayer.MediaInfo((int) music.getDuration(), 0));
        }
        return songs;
    }

    /** An hour-long WAV file (1 Hz) in dir, tagged with title, singer and album. */
    public static void song(File dir, String title, String singer, String album) throws Exception {
        File file = new File(dir, title + ".wav");
        dir.mkdirs();
        // 44 header bytes plus 3600 data bytes make 3644, and the RIFF size is 3644 - 8 = 3636;
        // the format is PCM with one channel at 1 sample per second and 8 bits, so the 3600 data
        // bytes last 3600 seconds, an hour.
        ByteBuffer wav = ByteBuffer.allocate(3644).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(3636).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(1).putInt(1).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(3600);
        Files.write(file.toPath(), wav.array());
        // Tags are added after the raw bytes are written, and commit stores them in the file.
        AudioFile audio = AudioFileIO.read(file);
        Tag tag = audio.getTagOrCreateAndSetDefault();
        tag.setField(FieldKey.TITLE, title);
        tag.setField(FieldKey.ARTIST, singer);
        tag.setField(FieldKey.ALBUM, album);
        audio.commit();
    }

    @Test
    public void start() throws Exception {
        ArrayList<Music> songs = installStore(new File(System.getProperty("music", "music")));
        // play is an index into the scanned songs and is used only when the folder gave at least
        // one song.
        if (System.getProperty("play") != null && !songs.isEmpty()) {
            MusicPlayer.getInstance().setPlaylist(songs);
            MusicPlayer.getInstance().playAt(Integer.parseInt(System.getProperty("play")));
        }
        String name = System.getProperty("activity", "LocalMusicActivity");
        Class<? extends Activity> type;
        // The name is tried in the app package first and then in the player's activity package.
        try {
            type = Class.forName("com.mivotro.offline.music.player." + name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            type = Class.forName("com.android.audio.player.activity." + name).asSubclass(Activity.class);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (System.getProperty("from") != null) {
            intent.putExtra("from", Integer.parseInt(System.getProperty("from")));
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Thirty rounds of 50 ms real sleep give other threads time to post their results, and
        // each idle runs them.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + type.getSimpleName());
        print(root);
        // The bitmap matches the laid-out window, whose size follows the qualifiers in Config.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File shot = new File(System.getProperty("shot", "target/screenshot.png"));
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + shot.getAbsolutePath());
    }

    private static void print(View view) {
        // A hidden or off-screen view is skipped together with its whole subtree; text prints
        // depth first in child order, and any TextView subclass with text counts.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
