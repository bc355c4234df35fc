/*
 * Runnable whose kind code, fixed at construction, selects one deferred action on receiver and
 * argument. The actions include setting a window's soft-input mode, continuing a swipe-dismiss
 * settle, pruning fragment operations, resuming coroutines, delivering call callbacks and running
 * a pool task under a StrictMode policy. Others stop an activity by reflection, open an overflow
 * menu, or run the reader loop of a packet Connection. The constructors differ only in which field
 * receives which value, so the kind and the field roles must match what its case casts.
 * CallbackTask posts kind 12 to hand a Callable's result to a consumer.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.WeakHashMap;

import javax.crypto.Cipher;

import kotlin.Unit;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineDispatcher;

import com.sydavex.cast.kotlin.Result;

public final class DeferredAction implements Runnable
{
	public final Object argument;
	public final Object receiver;
	public final int kind;
	
	/**
	 * marker is ignored; kind is stored as given, with receiver and argument in that order.
	 */
	public DeferredAction(final Object receiver, final Object argument, final int kind, final boolean marker) {
		this.kind = kind;
		this.receiver = receiver;
		this.argument = argument;
	}
	
	/**
	 * Always kind 14; the behavior goes into argument and the view into receiver, and marker is
	 * unused.
	 */
	public DeferredAction(final SwipeDismissBehavior swipeDismissBehavior, final View view, final boolean marker) {
		this.kind = 14;
		this.argument = swipeDismissBehavior;
		this.receiver = view;
	}
	
	/**
	 * Always kind 8; the helper is not stored because case 8 calls ViewBoundsHelper.applyBounds
	 * statically.
	 */
	public DeferredAction(final ViewBoundsHelper helper, final View view, final Rect rect) {
		this.kind = 8;
		this.receiver = view;
		this.argument = rect;
	}
	
	/**
	 * Parameter order here is argument then receiver, the reverse of the first constructor.
	 */
	public DeferredAction(final int kind, final Object argument, final Object receiver) {
		this.kind = kind;
		this.argument = argument;
		this.receiver = receiver;
	}
	
	@Override
	public final void run() {
		final int kind = this.kind;
		final Object argument = this.argument;
		final Object receiver = this.receiver;
		switch (kind) {
			// Every kind outside 0 to 14 lands here: receiver is taken as an Activity and argument
			// as a boxed int soft-input mode. A missing window is skipped, and any failure,
			// including a wrong cast, is swallowed.
			default: {
				try {
					final Window window = ((Activity)receiver).getWindow();
					if (window != null) {
						window.setSoftInputMode((int)argument);
					}
				}
				catch (Exception ignored) {}
				return;
			}
			case 14: {
				// Reads the behavior's private drag helper by reflection; while continueSettling
				// reports more motion, this same Runnable is reposted for the next animation
				// frame, so it repeats until the settle ends or no helper is found.
				final ViewDragHelper dragHelper = (ViewDragHelper)ReflectionCache.read(argument, SwipeDismissBehavior.class, "viewDragHelper");
				if (dragHelper != null && dragHelper.continueSettling(true)) {
					final View view = (View)receiver;
					final WeakHashMap tagMap = ViewHelper.tagMap;
					ViewCompat.postOnAnimation(view, this);
				}
				return;
			}
			case 13: {
				final androidx.fragment.app.SpecialEffectsController e = (androidx.fragment.app.SpecialEffectsController)argument;
				// Removes the operation from both the pending and the running lists, each read by
				// reflection from the controller.
				final java.util.List b = (java.util.List)ReflectionCache.read(e, androidx.fragment.app.SpecialEffectsController.class, "pendingOperations");
				final androidx.fragment.app.SpecialEffectsController.Operation u = (androidx.fragment.app.SpecialEffectsController.Operation)receiver;
				b.remove(u);
				((java.util.List)ReflectionCache.read(e, androidx.fragment.app.SpecialEffectsController.class, "runningOperations")).remove(u);
				return;
			}
			// Passes argument to the consumer in receiver; this is the kind CallbackTask posts to
			// a Handler.
			case 12: {
				((ValueConsumer)receiver).accept(argument);
				return;
			}
			case 11: {
				// Resumes the intercepted continuation with a failed Result wrapping the
				// exception, so the suspended caller sees it thrown.
				kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted((SuspendContinuation)receiver).resumeWith(Result.constructor_impl(kotlin.ResultKt.createFailure((Exception)argument)));
				return;
			}
			// Resumes with Unit on the current thread, without going through the dispatcher's
			// dispatch step when that dispatcher is argument.
			case 10: {
				((CancellableContinuation)receiver).resumeUndispatched((CoroutineDispatcher)argument, Unit.INSTANCE);
				return;
			}
			case 9: {
				// When the thread factory forbids network access, this thread's policy makes any
				// network call end the process.
				if (((ExecutorThreadFactory)argument).preventNetworkAccess) {
					StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
				}
				// Exceptions from the task are caught and only logged under the GlideExecutor tag,
				// so the worker thread survives.
				try {
					((Runnable)receiver).run();
					return;
				}
				catch (Throwable t) {
					if (Log.isLoggable("GlideExecutor", 6)) {
						Log.e("GlideExecutor", "Background task threw", t);
					}
					return;
				}
			}
			case 8: {
				ViewBoundsHelper.applyBounds((View)receiver, (Rect)argument);
				return;
			}
			case 7: {
				// Failure delivery: holder.second is the callback, holder.third the call, and
				// receiver the Throwable.
				final TripleHolder holder = (TripleHolder)argument;
				final CallCallback callback = (CallCallback)holder.second;
				callback.onFailure((PendingCall)holder.third, (Throwable)receiver);
				return;
			}
			case 6: {
				final TripleHolder holder = (TripleHolder)argument;
				final PendingCall call = (PendingCall)holder.third;
				// A call canceled before delivery is reported as a failure with IOException
				// "Canceled", even though a response arrived.
				final boolean canceled = call.delegate.isCanceled();
				final CallCallback callback = (CallCallback)holder.second;
				if (canceled) {
					callback.onFailure(call, new IOException("Canceled"));
				}
				else {
					callback.onResponse(call, (retrofit2.Response)receiver);
				}
				return;
			}
			case 5: {
				// Hands the loaded Typeface to the callback stored in the DeviceNameHolder.
				final DeviceNameHolder deviceNameHolder = (DeviceNameHolder)receiver;
				((Context2)deviceNameHolder.callback).onTypefaceReady((Typeface)argument);
				return;
			}
			case 4: {
				// Reader loop: both argument and receiver are cast to Connection, and the loop
				// runs until the reader thread is interrupted or any read, parse or write throws.
				while (!((Connection)argument).readerThread.isInterrupted()) {
					try {
						final PacketHeader header = PacketHeader.readPacket(((Connection)argument).input);
						final byte[] buffer = PacketCodec.sharedBuffer;
						// A frame is dropped silently unless its checksum field is the bitwise
						// complement of its command.
						if (header.command != ~header.checksum) {
							continue;
						}
						// A frame with a payload is dropped unless the unsigned sum of its payload
						// bytes equals header.reserved.
						if (header.payloadLength != 0) {
							int sum = 0;
							final byte[] payload = header.payload;
							for (int length = payload.length, i = 0; i < length; ++i) {
								final int value = payload[i];
								// Java bytes are signed, so negative values get 256 added: bytes
								// {0x10, -1} sum to 16 + 255 = 271.
								if (value >= 0) {
									sum += value;
								}
								else {
									sum += value + 256;
								}
							}
							if (sum != header.reserved) {
								continue;
							}
						}
						final int command = header.command;
						// Commands 1163086915, 1163154007 and 1497451343 go to a FramedStream, but
						// only once connected. 1213486401 runs the signing exchange, and
						// 1314410051 marks the connection connected. Any other command is ignored.
						if (command != 1163086915 && command != 1163154007 && command != 1497451343) {
							if (command != 1213486401) {
								if (command == 1314410051) {
									// Sets connected under the receiver's monitor, and notifyAll
									// wakes every thread waiting on it.
									synchronized (receiver) {
										((Connection)receiver).connected = true;
										receiver.notifyAll();
									}
								}
								else {
									continue;
								}
							}
							else {
								// Only frames of this command whose version is 1 are answered.
								if (header.version != 1) {
									continue;
								}
								final Connection connection = (Connection)receiver;
								// Once a signature has been sent, a later frame of this command is
								// answered with the public key, built with 3 where the signature
								// reply uses 2.
								if (connection.signatureSent) {
									final AdbKeyPair crypto = connection.crypto;
									final byte[] publicKey = crypto.publicKeyBytes();
									final byte[] packet = PacketCodec.buildPacket(1213486401, 3, publicKey, 0);
									final Connection connection2 = (Connection)receiver;
									connection2.output.write(packet);
									connection2.output.flush();
									continue;
								}
								// Otherwise the payload token goes through the RSA cipher with the
								// private key, after AdbKeyPair.signaturePrefix is fed in first.
								// The result is sent back built with 2, and signatureSent is set
								// so the next such frame is answered with the public key.
								final byte[] token = header.payload;
								final AdbKeyPair crypto2 = connection.crypto;
								// getClass throws NullPointerException when no key pair is set,
								// which ends the loop through the catch below.
								crypto2.getClass();
								final Cipher instance = Cipher.getInstance("RSA/ECB/NoPadding");
								instance.init(1, crypto2.keyPair.getPrivate());
								instance.update(AdbKeyPair.signaturePrefix);
								final byte[] signed = PacketCodec.buildPacket(1213486401, 2, instance.doFinal(token), 0);
								((Connection)receiver).signatureSent = true;
								final Connection connection3 = (Connection)receiver;
								connection3.output.write(signed);
								connection3.output.flush();
							}
						}
						else {
							// Stream frames are ignored until connected; the stream is looked up
							// by header.sequence, and unknown ids are dropped.
							if (!((Connection)receiver).connected) {
								continue;
							}
							final FramedStream framedStream = (FramedStream)((Connection)argument).streams.get(header.sequence);
							if (framedStream == null) {
								continue;
							}
							// notify wakes one thread waiting on this stream's monitor, so the
							// stream's state changes are made while holding it.
							synchronized (framedStream) {
								final int streamCommand = header.command;
								// 1497451343 stores header.version as the stream's sequence number
								// and marks it writable.
								if (streamCommand == 1497451343) {
									framedStream.sequenceNumber = header.version;
									framedStream.writable.set(true);
									framedStream.notify();
								}
								else if (streamCommand == 1163154007) {
									// 1163154007 queues the payload and at once acknowledges with
									// a 1497451343 frame carrying the stream id and the current
									// sequence number.
									framedStream.enqueue(header.payload);
									final byte[] ack = PacketCodec.buildPacket(1497451343, framedStream.streamId, null, framedStream.sequenceNumber);
									final Connection streamConnection = framedStream.connection;
									streamConnection.output.write(ack);
									streamConnection.output.flush();
								}
								else if (streamCommand == 1163086915) {
									((Connection)receiver).streams.remove(header.sequence);
									// 1163086915 unregisters the stream before signalling it
									// closed.
									framedStream.signalClosed();
								}
							}
						}
					}
					catch (Exception ex) {
						// Any exception ends the loop and falls through to the cleanup below.
						break;
					}
				}
				// Cleanup under the receiver's monitor: closes every registered stream, ignoring
				// close errors, clears the map, wakes all waiters and marks the connection
				// inactive.
				synchronized (receiver) {
					final HashMap streams = ((Connection)argument).streams;
					for (final FramedStream stream : (Collection<FramedStream>)streams.values()) {
						try {
							stream.close();
						}
						catch (IOException ignored) {}
					}
					streams.clear();
					receiver.notifyAll();
					((Connection)receiver).active = false;
				}
				return;
			}
			case 3: {
				try {
					// Prefers the stop method that takes a reason string and falls back to the
					// two-argument one when it is not available.
					final Method withReason = ReflectionCache.stopActivityWithReason;
					if (withReason != null) {
						withReason.invoke(receiver, argument, false, "AppCompat recreation");
					}
					else {
						ReflectionCache.stopActivity.invoke(receiver, argument, false);
					}
				}
				catch (RuntimeException ex) {
					// Only a plain RuntimeException whose message starts with "Unable to stop" is
					// rethrown; every other failure, including RuntimeException subclasses and
					// reflection errors, is swallowed.
					if (ex.getClass() == RuntimeException.class && ex.getMessage() != null && ex.getMessage().startsWith("Unable to stop")) {
						throw ex;
					}
				}
				catch (Throwable ignored) {}
				return;
			}
			// Unregisters the watcher from the application's activity lifecycle callbacks.
			case 2: {
				((Application)receiver).unregisterActivityLifecycleCallbacks((ActivityWatcher)argument);
				return;
			}
			// Stores argument as the watcher's pending value.
			case 1: {
				((ActivityWatcher)receiver).pending = argument;
				return;
			}
			// Opens the overflow popup: it is recorded as the presenter's popup only if the menu
			// view is attached to a window and tryShow succeeds, and pendingOpen is cleared in
			// every case.
			case 0: {
				final OverflowMenuPopup overflowMenuPopup = (OverflowMenuPopup)receiver;
				final ActionMenuController presenter = (ActionMenuController)argument;
				final MenuBuilder menu = presenter.menu;
				if (menu != null) {
					// Tells the menu's callback, if any, that the menu mode changed.
					menu.changeMenuMode();
				}
				final View view = (View)presenter.menuView;
				if (view != null && view.getWindowToken() != null) {
					// tryShow (MenuPopupHelper's) shows the popup at offset 0,0 unless it is
					// showing already; it fails only when no anchor view is set.
					if (overflowMenuPopup.tryShow()) {
						presenter.overflowPopup = overflowMenuPopup;
					}
				}
				presenter.pendingOpen = null;
				return;
			}
		}
	}
}
