/*
 * Android Handler shared by nine target types. Each constructor fixes kind and keeps its target
 * behind a WeakReference. handleMessage switches on kind, then on message.what: dialog button
 * clicks and dismissal, engine starts, network speed refreshes, repeating seek steps, and media
 * requests that start activities or send broadcasts through BroadcastSender. Except for kind 0, a
 * message is ignored once its target has been collected. Kinds 7 and 8 catch any Throwable, so a
 * bad message ends without leaving handleMessage by an exception.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fenvinia.music.n.NewMusicActivity;
import com.fenvinia.ui.NetSpeedView;
import com.melnotor.mediarender.image.ImageActivity;
import com.melnotor.mediarender.service.MediaRenderService;
import com.melnotor.mediarender.ui.SeekView;
import com.melnotor.mediarender.video.VideoActivity;

import java.lang.ref.WeakReference;
import java.util.Objects;

public final class ServiceMessageHandler extends Handler {
    /**
     * Weak, so a queued or delayed message does not keep the dialog, service, view or controller
     * alive; get() returns null once the target is collected.
     */
    public final WeakReference target;
    // selects the target type and how its messages are handled
    public final int kind;

    public ServiceMessageHandler(DialogInterface dialogController) {
        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // kinds 0, 1, 2, 7 and 8 must be built on a thread that has a Looper.
        super();
        this.kind = 0;
        this.target = new WeakReference(dialogController);
    }

    public ServiceMessageHandler(MediaRenderService mediaRenderService) {
        super();
        this.kind = 1;
        this.target = new WeakReference(mediaRenderService);
    }

    public ServiceMessageHandler(com.fenvinia.service.MediaRenderService mediaRenderService) {
        super();
        this.kind = 2;
        this.target = new WeakReference(mediaRenderService);
    }

    public ServiceMessageHandler(com.melnotor.mediarender.ui.NetSpeedView netSpeedView) {
        // The view kinds 3 to 6 use the main Looper, because their messages update views, and
        // views must be changed on the UI thread.
        super(Looper.getMainLooper());
        this.kind = 3;
        this.target = new WeakReference(netSpeedView);
    }

    public ServiceMessageHandler(NetSpeedView netSpeedView) {
        super(Looper.getMainLooper());
        this.kind = 4;
        this.target = new WeakReference(netSpeedView);
    }

    public ServiceMessageHandler(SeekView seekView) {
        super(Looper.getMainLooper());
        this.kind = 5;
        this.target = new WeakReference(seekView);
    }

    public ServiceMessageHandler(com.fenvinia.ui.SeekView seekView) {
        super(Looper.getMainLooper());
        this.kind = 6;
        this.target = new WeakReference(seekView);
    }

    public ServiceMessageHandler(RenderController renderController) {
        super();
        this.kind = 7;
        this.target = new WeakReference(renderController);
    }

    public ServiceMessageHandler(RenderActionHandler dmrCenter) {
        super();
        this.kind = 8;
        this.target = new WeakReference(dmrCenter);
    }

    @Override
    public final void handleMessage(Message message) {
        // Only kinds 5 and 6 use this value: the seek step applied per message, 30 unless the jump
        // from the key's starting point has grown large.
        int progress = 30;
        switch (this.kind) {
            case 0:
                switch (message.what) {
                    // -3, -2 and -1 are DialogInterface.BUTTON_NEUTRAL, BUTTON_NEGATIVE and
                    // BUTTON_POSITIVE. message.obj must be that button's OnClickListener, and the
                    // button code is passed on as the which argument.
                    case -3:
                    case -2:
                    case -1:
                        ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) this.target.get(), message.what);
                        break;
                    // For what 1, message.obj carries the dialog itself, which is dismissed.
                    case 1:
                        ((DialogInterface) message.obj).dismiss();
                        break;
                    default:
                        break;
                }
                return;
            case 1: {
                // what 1 calls startEngine(false) and what 2 calls startEngine(true); any other
                // code, or a collected service, does nothing.
                MediaRenderService service = (MediaRenderService) this.target.get();
                if (service != null) {
                    switch (message.what) {
                        case 1:
                            service.startEngine(false);
                            break;
                        case 2:
                            service.startEngine(true);
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
            case 2: {
                // Same dispatch as kind 1, for the other MediaRenderService class.
                com.fenvinia.service.MediaRenderService service = (com.fenvinia.service.MediaRenderService) this.target.get();
                if (service != null) {
                    switch (message.what) {
                        case 1:
                            service.startEngine(false);
                            break;
                        case 2:
                            service.startEngine(true);
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
            case 3: {
                com.melnotor.mediarender.ui.NetSpeedView netSpeedView = (com.melnotor.mediarender.ui.NetSpeedView) this.target.get();
                // Only what 1 triggers a refresh, and this handler does not post the next update
                // itself.
                if (message.what == 1 && netSpeedView != null) {
                    int i = com.melnotor.mediarender.ui.NetSpeedView.MSG_UPDATE;
                    netSpeedView.refreshSpeed();
                }
                return;
            }
            case 4: {
                // Same as kind 3, for the other NetSpeedView class.
                NetSpeedView netSpeedView2 = (NetSpeedView) this.target.get();
                if (message.what == 1 && netSpeedView2 != null) {
                    int i2 = NetSpeedView.MSG_UPDATE;
                    netSpeedView2.refreshSpeed();
                }
                return;
            }
            case 5: {
                SeekView seekView = (SeekView) this.target.get();
                if (seekView != null) {
                    // Example: keyStartProgress 1000 and progress 1950 differ by 950, which is
                    // more than 900, so the step becomes 90. With keyStartProgress -1, or a gap of
                    // 900 or less, the step stays 30. keyStep records the chosen step on the view.
                    if (seekView.keyStartProgress == -1 || Math.abs(seekView.keyStartProgress - seekView.progress) <= 900) {
                        seekView.keyStep = 30;
                    } else {
                        seekView.keyStep = 90;
                        progress = 90;
                    }
                    switch (message.what) {
                        case 0:
                            seekView.adjustProgress(-progress);
                            // Each step posts the same what again after 50 ms, so the steps
                            // repeat, for example -30 every 50 ms, until the message is removed
                            // from the queue or the view is collected.
                            sendEmptyMessageDelayed(0, 50);
                            break;
                        case 1:
                            seekView.adjustProgress(progress);
                            sendEmptyMessageDelayed(1, 50);
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
            case 6: {
                com.fenvinia.ui.SeekView seekView2 = (com.fenvinia.ui.SeekView) this.target.get();
                if (seekView2 != null) {
                    // Same step rule and repeat loop as kind 5, for the other SeekView class.
                    if (seekView2.keyStartProgress == -1 || Math.abs(seekView2.keyStartProgress - seekView2.progress) <= 900) {
                        seekView2.keyStep = 30;
                    } else {
                        seekView2.keyStep = 90;
                        progress = 90;
                    }
                    switch (message.what) {
                        case 0:
                            seekView2.adjustProgress(-progress);
                            sendEmptyMessageDelayed(0, 50);
                            break;
                        case 1:
                            seekView2.adjustProgress(progress);
                            sendEmptyMessageDelayed(1, 50);
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
            case 7:
                // The casts of the target and of message.obj are inside the try, so a wrong object
                // type is caught below along with any failure in the controller.
                try {
                    RenderController controller = (RenderController) this.target.get();
                    if (controller != null) {
                        Context context = controller.context;
                        String str;
                        switch (message.what) {
                            case 1:
                                // For what 1 to 4, message.obj is cast to the media item type and
                                // passed to the matching open method for music, image, video or
                                // stream.
                                controller.openMusic((AirPlayMediaItem) message.obj);
                                break;
                            case 2:
                                controller.openImage((AirPlayMediaItem) message.obj);
                                break;
                            case 3:
                                controller.openVideo((AirPlayMediaItem) message.obj);
                                break;
                            case 4:
                                controller.openStream((AirPlayMediaItem) message.obj);
                                break;
                            case 5:
                                // arg1 is forwarded as the stop-type extra of the stop broadcast.
                                int i3 = message.arg1;
                                Intent intent = new Intent("com.fenvinia.control.stop_command");
                                intent.putExtra("get_param_stoptype", i3);
                                BroadcastSender.getInstance(context).send(intent);
                                break;
                            case 6:
                                BroadcastSender.getInstance(context).send(new Intent("com.fenvinia.control.stop_music_command"));
                                break;
                            case 7:
                                String str2 = controller.metadata;
                                // Runs only when the metadata names an audio item class, so other
                                // metadata never opens the music screen; TextUtils.isEmpty also
                                // covers null.
                                if (!TextUtils.isEmpty(str2) && str2.contains("object.item.audioItem")) {
                                    AppContext.debug();
                                    Intent intent2 = new Intent();
                                    intent2.setClass(context, NewMusicActivity.class);
                                    intent2.putExtra("get_param_metadata", str2);
                                    // NEW_TASK is required to start an activity from a context
                                    // that is not an Activity.
                                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    context.startActivity(intent2);
                                    // Set only after startActivity returns; if startActivity
                                    // throws, the catch below leaves the flag unchanged.
                                    controller.musicStarted = true;
                                }
                                break;
                            case 8:
                                // A missing bundle leaves str empty and a missing value key gives
                                // null, and in both cases handleValue is skipped.
                                Bundle data = message.getData();
                                if (data != null) {
                                    str = data.getString("value");
                                    data.getString("data");
                                } else {
                                    str = "";
                                }
                                if (str != null && !str.isEmpty()) {
                                    controller.handleValue(str);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Throwable th) {
                    new StringBuilder("handleMsg with error: ").append(message.what).append(", ").append(th.getMessage());
                    AppContext.debug();
                }
                return;
            default:
                // Same catch-all as kind 7. message.obj must be a DlnaMediaItem for what 1 to 3.
                try {
                    RenderActionHandler dmrCenter = (RenderActionHandler) this.target.get();
                    if (dmrCenter != null) {
                        // The service field supplies the Context used to start activities and send
                        // the broadcast.
                        Context context2 = dmrCenter.service;
                        switch (message.what) {
                            case 1:
                                DlnaMediaItem dLNAContainer = (DlnaMediaItem) message.obj;
                                Objects.toString(dLNAContainer);
                                DebugLog2.debug();
                                Intent intent3 = new Intent();
                                intent3.setClass(context2, com.melnotor.mediarender.music.n.NewMusicActivity.class);
                                // SINGLE_TOP lets an activity already at the top receive this
                                // intent in onNewIntent rather than being created again.
                                IntentExtras.putMedia(intent3, dLNAContainer);
                                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                context2.startActivity(intent3);
                                break;
                            case 2:
                                DlnaMediaItem dLNAContainer2 = (DlnaMediaItem) message.obj;
                                Objects.toString(dLNAContainer2);
                                DebugLog2.debug();
                                Intent imgIntent = new Intent();
                                imgIntent.setClass(context2, ImageActivity.class);
                                IntentExtras.putMedia(imgIntent, dLNAContainer2);
                                imgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                context2.startActivity(imgIntent);
                                break;
                            case 3:
                                DlnaMediaItem dLNAContainer3 = (DlnaMediaItem) message.obj;
                                Objects.toString(dLNAContainer3);
                                DebugLog2.debug();
                                Intent intent4 = new Intent();
                                intent4.setClass(context2, VideoActivity.class);
                                IntentExtras.putMedia(intent4, dLNAContainer3);
                                intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                context2.startActivity(intent4);
                                break;
                            case 4:
                                // what 4 only broadcasts the stop action; unknown codes and a
                                // collected target do nothing.
                                BroadcastSender.getInstance(context2).send(new Intent("com.melnotor.control.stop_command"));
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Throwable th2) {
                    new StringBuilder("DLNA DMRCenter handleMsg with error: ").append(message.what).append(", ")
                            .append(th2.getMessage());
                    DebugLog2.debug();
                }
        }
    }
}
