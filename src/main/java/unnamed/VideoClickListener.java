/*
 * Opens the video at LoadingView.videoUrl with an ACTION_VIEW intent from the given activity,
 * adding a force_fullscreen extra for whichever app handles it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class VideoClickListener implements View.OnClickListener {
    private final Activity activity;

    VideoClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LoadingView.videoUrl));
        intent.putExtra("force_fullscreen", true);
        this.activity.startActivity(intent);
    }
}
