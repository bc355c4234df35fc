package com.sydavex.cast.ui.home.remotepush;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlowKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.RemotePushFileList;

/** The space left for received files: the 1 GiB quota less the files that still exist. */
@RunWith(RobolectricTestRunner.class)
public class FreeSpaceFlowTest {
    @Test
    public void onlyExistingFilesCountAgainstTheQuota() throws Exception {
        RemotePushFileList list = new RemotePushFileList(Arrays.asList(
                new RemotePushFileRecord("a.mp4", 1L, 300L, "/d/a.mp4", true, "video"),
                new RemotePushFileRecord("b.png", 2L, 500L, "/d/b.png", false, "image")));
        FreeSpaceFlow flow = new FreeSpaceFlow(StateFlowKt.MutableStateFlow(list));
        Object left = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> FlowKt.first(flow, cont));
        assertEquals(1073741824L - 300L, left);
    }
}
