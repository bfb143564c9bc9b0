package com.evnerio.mobmedia.creeksdk.creeklibrary.widget;

import android.app.Activity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.PlayerErrorView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.video.VideoModuleView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.UnityHost;
import testutil.VideoSession;

import static org.junit.Assert.assertEquals;

/** The offline player's short videos: a tapped one opens the video module on it. */
@RunWith(RobolectricTestRunner.class)
public class OfflineViewLayoutTest {

    @After
    public void tearDown() throws Exception {
        VideoSession.close();
    }

    private static class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @Test
    public void aShortVideoOfTheOfflineViewOpensTheModuleOnIt() throws Exception {
        VideoSession.start();
        Activity activity = VideoSession.open();
        Owner owner = new Owner();
        owner.registry.setCurrentState(Lifecycle.State.RESUMED);
        // The player's error view shows the offline layout when the streamer is offline.
        PlayerErrorView errorView = new PlayerErrorView(activity, null);
        errorView.initData(owner);
        errorView.setOfflineLayout(true);
        UnityHost.idle(400);
        RecyclerView videos = errorView.findViewById(R.id.rv_video_list);
        assertEquals(3, videos.getAdapter().getItemCount());
        videos.measure(0, 0);
        videos.layout(0, 0, 1000, 200);

        videos.findViewHolderForAdapterPosition(2).itemView.performClick();
        VideoModuleView module = VideoSession.find(activity.getWindow().getDecorView(), VideoModuleView.class);
        UnityHost.idle(1000);
        assertEquals("Tactics lesson", ((TextView) module.findViewById(R.id.layout_top).findViewById(R.id.text_title)).getText().toString());
        assertEquals(3, ((RecyclerView) module.findViewById(R.id.layout_video_list)).getAdapter().getItemCount());
    }
}
