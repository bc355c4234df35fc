/*
 * Acts as a multipurpose object whose two untyped slots, state and extra, mean different things
 * per constructor and kind, and each method casts them to the types its role needs, so a method
 * only works on an instance built for that role. Roles here include binding a media player to a
 * surface, permission and HTTP response callbacks, routing data-fetch results into a decode job,
 * Reed-Solomon error correction with a cached set of generator polynomials, a key digest cache,
 * RecyclerView holder-info and position bookkeeping, list lookups, broadcast senders and
 * receivers, and temporary-file cleanup. Register and release calls pair up through the null
 * checks on the receiver slot.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.util.Pools;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.util.LruCache;
import com.sydavex.cast.secret.R;
import com.sydavex.cast.ui.dialog.NetworkInfoDialog;

import java.io.File;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.ISurfaceTextureHolder;

public final class ControlHub
    implements PlayerDisplayHolder, RequestCallback, DataFetcher.DataCallback<Object>, DecodeCallbacks, PermissionCallback
{
    /**
     * Chooses the slot setup in the int constructor and the branch taken by toString and
     * releaseResources; the other constructors set it directly.
     */
    public final int kind;
    /**
     * First untyped slot; its type depends on how the instance was built, e.g. an LruCache for
     * kind 11 or the holder-info ArrayMap for kind 17, and methods cast it directly.
     */
    public Object state;
    /**
     * Second untyped slot, paired with state; e.g. the temp file entries for kind 4, the generator
     * cache for the GaloisField constructor, or the Context used for broadcast registration.
     */
    public Object extra;

    // Constructors

    public ControlHub(int kind)
    {
        this.kind = kind;
        // Each case prepares the slots for one group of methods: 4 for deleteTempFiles, 10 for
        // getOrAddList and findSubscribers, 11 for getCachedDigest and computeDigest, 17 for the
        // holder-info methods; 14 leaves both null, and any other kind gets an AtomicReference and
        // an ArrayMap, the layout cacheList expects.
        switch (kind) {
        case 4:
            // The directory comes from the java.io.tmpdir system property and is created with its
            // parents if missing; the mkdirs result is not checked.
            File tempDir = new File(System.getProperty("java.io.tmpdir"));
            this.state = tempDir;
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            this.extra = new ArrayList();
            return;

        case 10:
            this.state = new ArrayList();
            this.extra = new HashMap();
            return;

        case 11:
            // Digest cache bounded at 1000 by LruCache's size accounting, plus a hasher pool built
            // by LifecycleScopes.createPool that computeDigest borrows from.
            this.state = new LruCache(1000L);
            this.extra = LifecycleScopes.createPool(10, new ScopeFactory(0));
            return;

        case 14:
            return;

        case 17:
            // Holder-to-InfoRecord map in state and a LongSparseMap of old holders in extra, used
            // by setPostInfo, popFromFlags, clearPending and removeViewHolderInfo.
            this.state = new ArrayMap();
            this.extra = new LongSparseMap();
            return;

        default:
            this.state = new AtomicReference();
            this.extra = new ArrayMap();
            return;
        }
    }

    public ControlHub(int kind, Object extra)
    {
        this.kind = kind;
        this.extra = extra;
    }

    public ControlHub(int kind, Object extra, Object state)
    {
        this.kind = kind;
        this.extra = extra;
        this.state = state;
    }

    /**
     * Kind 1: state wraps the given pool in a ModelLoaderFactory, which getSubscribersOf queries.
     */
    public ControlHub(Pools.Pool context1)
    {
        kind = 1;
        state = new ModelLoaderFactory(context1);
        extra = new HashMap();
    }

    /**
     * Kind 19 keeps the Activity in state, the layout that registerPlaybackReceiver and the kind
     * 19 branch of releaseResources expect, with the receiver later held in extra.
     */
    public ControlHub(Activity activity)
    {
        kind = 19;
        state = activity;
    }

    /**
     * Kind 9 seeds the generator cache with the constant polynomial 1, the degree-0 generator, so
     * generateErrorCorrection can always extend from the last cached entry and index the cache by
     * degree.
     */
    public ControlHub(GaloisField field)
    {
        kind = 9;
        state = field;
        extra = new ArrayList();
        int at[] = {
            1
        };
        ((ArrayList)extra).add(new Polynomial(field, at));
    }

    /**
     * Kind 16 pairs the layout helper with one reusable ViewBoundsChecker that findFirstVisible
     * and isFullyVisible refill before each check.
     */
    public ControlHub(LayoutInfo layoutInfo)
    {
        kind = 16;
        state = layoutInfo;
        extra = new ViewBoundsChecker();
    }

    public ControlHub(Locale locale)
    {
        // Kind 7 keeps the locale in state and its abbreviated month names from DateFormatSymbols
        // in extra.
        kind = 7;
        state = locale;
        extra = DateFormatSymbols.getInstance(locale).getShortMonths();
        Calendar cal2 = Calendar.getInstance(locale);
        int minDay = cal2.getMinimum(5);
        int maxDay = cal2.getMaximum(5);
        String daysOfMonth[] = new String[(maxDay - minDay) + 1];
        for (int d = minDay; d <= maxDay; d++) {
            daysOfMonth[d - minDay] = String.format("%02d", new Object[] {
                Integer.valueOf(d)
            });
        }
    }

    public ControlHub(Runnable command)
    {
        // Kind 0 holds the command in state and a CopyOnWriteArrayList in extra, a list that can
        // be iterated while other threads modify it.
        kind = 0;
        extra = new CopyOnWriteArrayList();
        new HashMap();
        state = command;
    }

    public ControlHub(Object obj, Object obj1, int i, boolean flag)
    {
        kind=i;
        state = obj;
        extra = obj1;
    }

    // Methods

    @Override
    public void bindToMediaPlayer(IMediaPlayer mp)
    {
        // A null player is ignored.
        if (mp != null)
        {
            // Detaches any surface texture before the SurfaceHolder in extra is set, so the holder
            // becomes the display target.
            if (mp instanceof ISurfaceTextureHolder)
            {
                ((ISurfaceTextureHolder)mp).setSurfaceTexture(null);
            }
            SurfaceHolder holder = (SurfaceHolder)extra;
            mp.setDisplay(holder);
        }
    }

    public VideoSurface getTextureHost()
    {
        // Requires state to be a SurfaceRenderView; any other type fails the cast.
        return (SurfaceRenderView)state;
    }

    @Override
    public void onDenied(boolean permanently)
    {
        NetworkInfoDialog d = (NetworkInfoDialog)state;
        // DeviceNameConfigKt is notified first; the dialog is refreshed only while it is still
        // added, so a dismissed dialog is not touched.
        DeviceNameConfigKt.onPermissionDenied();
        if (d.isAdded()) {
            d.refreshNetworkInfo();
        }
    }

    public SurfaceHolder getSurfaceHolder()
    {
        return (SurfaceHolder)extra;
    }

    @Override
    public void onGranted(boolean isGranted)
    {
        NetworkInfoDialog d = (NetworkInfoDialog)state;
        // On grant, work continues with the list in extra and a DeviceNameHolder of kind 10
        // wrapping the dialog; on refusal the dialog is refreshed as in onDenied, again only while
        // added.
        if (isGranted) {
            DeviceNameDialogBinding.continueWith(d, (List)extra, new DeviceNameHolder(10, d));
        } else if (d.isAdded()) {
            d.refreshNetworkInfo();
        }
    }

    @Override
    public void onFailure(IOException exception)
    {
        // Errors thrown by the listener are passed to GeneralUtils.throwIfFatal and otherwise
        // dropped, so they do not propagate to the caller.
        try {
            ((LoadListener)state).onError((Fetcher)extra, exception);
        } catch (Throwable t) {
            GeneralUtils.throwIfFatal(t);
        }
    }

    @Override
    public void onResponse(okhttp3.Response request)
    {
        LoadListener callback = (LoadListener)state;
        Fetcher fetcher = (Fetcher)extra;
        retrofit2.Response response;
        // Parsing and delivery sit in separate try blocks: a parse failure goes to onError and
        // returns, while an exception from onSuccess is only swallowed and never becomes an
        // onError call, so the listener gets at most one of the two per response.
        try {
            response = fetcher.parseResponse(request);
        } catch (Throwable t) {
            GeneralUtils.throwIfFatal(t);
            try {
                callback.onError(fetcher, t);
            } catch (Throwable t2) {
                GeneralUtils.throwIfFatal(t2);
            }
            return;
        }
        try {
            callback.onSuccess(fetcher, response);
        } catch (Throwable t) {
            GeneralUtils.throwIfFatal(t);
        }
    }

    @Override
    public void onLoadFailed(Exception exception)
    {
        FetchTask fetchObject = (FetchTask)extra;
        ModelLoader.LoadData req = (ModelLoader.LoadData)state;
        // Ignores the callback unless this instance's LoadData is still the task's current
        // request, compared by identity, so results of a fetch the task no longer tracks are
        // dropped.
        if (fetchObject.request == null || fetchObject.request != req) {
            return;
        }
        DecodeJob d = fetchObject.decodeJob;
        // Reports the failure to the decode job together with the task key, the fetcher and its
        // data source.
        d.onFetchFailed(fetchObject.key, exception, req.fetcher, req.fetcher.getDataSource());
    }

    // Computes the error correction codewords for the data part of toEncode and writes them into its last ecBytes slots.
    public void generateErrorCorrection(int ecBytes, int toEncode[])
    {
        GaloisField field = (GaloisField)state;
        // Both counts must be positive: zero EC bytes, or an array no longer than ecBytes, is
        // reported through Preconditions and nothing is written.
        if (ecBytes == 0) {
            Preconditions.failWithMessage("No error correction bytes");
            return;
        }
        int dataBytes = toEncode.length - ecBytes;
        if (dataBytes <= 0) {
            Preconditions.failWithMessage("No data bytes provided");
            return;
        }
        ArrayList cachedGenerators = (ArrayList)extra;
        // The cache holds generator polynomials indexed by degree, entry d being the product of (x
        // + α^(generatorBase+i)) for i from 0 to d-1, with α^k read from expTable; missing degrees
        // up to ecBytes are built by multiplying the last entry by one more factor. Example: with
        // only entry 0 cached and ecBytes 2, the loop adds (x + α^b) and then (x + α^b)(x +
        // α^(b+1)), where b is generatorBase.
        if (ecBytes >= cachedGenerators.size())
        {
            int i = cachedGenerators.size();
            Polynomial generator = (Polynomial)cachedGenerators.get(cachedGenerators.size() - 1);
            for (i = cachedGenerators.size(); i <= ecBytes; i++)
            {
                // Coefficients are stored highest degree first, so {1, c} is x + c.
                int factor[] = {
                    1, field.expTable[field.generatorBase + (i - 1)]
                };
                if (factor[0] == 0)
                {
                    int firstNonZero;
                    int newCoefficients1[];
                    for (firstNonZero = 1; firstNonZero < 2 && factor[firstNonZero] == 0; firstNonZero++) { }
                    if (firstNonZero == 2)
                    {
                        int newCoefficients[] = {
                            0
                        };
                        factor = newCoefficients;
                    } else
                    {
                        newCoefficients1 = new int[2 - firstNonZero];
                        System.arraycopy(factor, firstNonZero, newCoefficients1, 0, newCoefficients1.length);
                        factor = newCoefficients1;
                    }
                }
                if (!generator.field.equals(field)) {
                    Preconditions.failWithMessage("GenericGFPolys do not have same GenericGF field");
                    return;
                }
                if (generator.coefficients[0] != 0 && factor[0] != 0)
                {
                    int generatorCoefficients[] = generator.coefficients;
                    int factorCoefficients[] = factor;
                    GaloisField generatorField = generator.field;
                    // Product by convolution: each pair of coefficients is multiplied in the field
                    // and XORed into slot p+q, since addition in this field is XOR; lengths 3 and
                    // 2 give length 4.
                    int product[] = new int[(generatorCoefficients.length + factorCoefficients.length) - 1];
                    for (int p = 0; p < generatorCoefficients.length; p++)
                    {
                        int coefficient = generatorCoefficients[p];
                        for (int q = 0; q < factorCoefficients.length; q++)
                        {
                            product[p + q] ^= generatorField.multiply(coefficient, factorCoefficients[q]);
                        }

                    }

                    generator = new Polynomial(generatorField, product);
                } else
                {
                    // If either leading coefficient is zero the product is taken as the zero
                    // polynomial.
                    generator = generator.field.zeroPoly;
                }
                cachedGenerators.add(generator);
            }

        }
        // Entry ecBytes has degree ecBytes, one root per check symbol.
        Polynomial generator = (Polynomial)cachedGenerators.get(ecBytes);
        int paddedData[] = new int[dataBytes];
        System.arraycopy(toEncode, 0, paddedData, 0, dataBytes);
        if (dataBytes == 0) {
            Preconditions.fail();
            return;
        }
        // Leading zero symbols are stripped so the dividend's first coefficient is its leading
        // term: {0,0,5,7} becomes {5,7}, all zeros become {0}; toEncode itself is untouched.
        if (dataBytes > 1 && paddedData[0] == 0)
        {
            int firstNonZero;
            for (firstNonZero = 1; firstNonZero < dataBytes && paddedData[firstNonZero] == 0; firstNonZero++) { }
            if (firstNonZero == dataBytes)
            {
                int newCoefficients[] = {
                    0
                };
                paddedData = newCoefficients;
            } else
            {
                int newCoefficients[] = new int[dataBytes - firstNonZero];
                System.arraycopy(paddedData, firstNonZero, newCoefficients, 0, newCoefficients.length);
                paddedData = newCoefficients;
            }
        }
        if (ecBytes < 0) {
            Preconditions.fail();
            return;
        }
        // Appending ecBytes zero coefficients multiplies the data polynomial by x^ecBytes, and
        // multiplying by 1 leaves each symbol unchanged; data {5,7} with 3 EC bytes gives
        // {5,7,0,0,0}.
        int shifted[] = new int[paddedData.length + ecBytes];
        for (int i = 0; i < paddedData.length; i++)
        {
            shifted[i] = field.multiply(paddedData[i], 1);
        }

        Polynomial polyToEncode = new Polynomial(field, shifted);
        GaloisField other = generator.field;
        int divisorCoefficients[] = generator.coefficients;
        if (!field.equals(other)) {
            Preconditions.failWithMessage("GenericGFPolys do not have same GenericGF field");
            return;
        }
        if (divisorCoefficients[0] == 0) {
            Preconditions.failWithMessage("Divide by 0");
            return;
        }
        // The divisor's leading coefficient sits at index length-1-degree; its inverse is exp[size
        // - log(a) - 1], because the nonzero field elements form a cyclic group of order size-1.
        int denomLeadingTerm = divisorCoefficients[(divisorCoefficients.length - 1) - generator.degree()];
        if (denomLeadingTerm == 0) {
            throw new ArithmeticException();
        }
        int inverseDenominatorLeadingTerm = field.expTable[(field.size - field.logTable[denomLeadingTerm]) - 1];
        Polynomial quotient = field.zeroPoly;
        Polynomial remainder = polyToEncode;
        // Long division: each pass cancels the remainder's leading term by XOR-adding the divisor
        // scaled by leading/divisor-leading and shifted by the degree difference, until the
        // remainder's degree drops below the generator's or it is zero.
        for (; remainder.degree() >= generator.degree() && remainder.coefficients[0] != 0;)
        {
            int remainderCoefficients[] = remainder.coefficients;
            int degreeDifference = remainder.degree() - generator.degree();
            int scale = field.multiply(remainderCoefficients[(remainderCoefficients.length - 1) - remainder.degree()], inverseDenominatorLeadingTerm);
            GaloisField divisorField = generator.field;
            Polynomial term;
            if (degreeDifference < 0)
            {
                Preconditions.fail();
                return;
            }
            if (scale == 0)
            {
                term = divisorField.zeroPoly;
            } else
            {
                // Making the array degreeDifference longer than the divisor leaves trailing zeros,
                // which is the shift by x^degreeDifference.
                int termCoefficients[] = new int[degreeDifference + divisorCoefficients.length];
                for (int i = 0; i < divisorCoefficients.length; i++)
                {
                    termCoefficients[i] = divisorField.multiply(divisorCoefficients[i], scale);
                }

                term = new Polynomial(divisorField, termCoefficients);
            }
            Polynomial iterationQuotient = null;
            if (degreeDifference < 0)
            {
                Preconditions.fail();
                return;
            }
            if (scale == 0)
            {
                iterationQuotient = field.zeroPoly;
            } else
            {
                int quotientCoefficients[] = new int[degreeDifference + 1];
                quotientCoefficients[0] = scale;
                iterationQuotient = new Polynomial(field, quotientCoefficients);
            }
            quotient = quotient.add(iterationQuotient);
            remainder = remainder.add(term);
        }

        Polynomial qr[] = {
            quotient, remainder
        };
        // The remainder's coefficients are the check symbols.
        int coefficients[] = qr[1].coefficients;
        // A remainder shorter than ecBytes is left-padded with zeros so the symbols end at the
        // array's end; 10 EC bytes and an 8-coefficient remainder write zeros at dataBytes and
        // dataBytes+1, then the 8 coefficients.
        int numZeroCoefficients = ecBytes - coefficients.length;
        for (int i = 0; i < numZeroCoefficients; i++)
        {
            toEncode[dataBytes + i] = 0;
        }

        System.arraycopy(coefficients, 0, toEncode, dataBytes + numZeroCoefficients, coefficients.length);
    }

    public String getCachedDigest(Key digest)
    {
        // Looks up the key's hex digest in the LruCache in state and computes it on a miss. The
        // lock is held only around get and put, not while hashing, so two threads missing on the
        // same key may both compute it and the later put wins.
        String digestValue;
        synchronized(state)
        {
            digestValue = (String)((LruCache)state).get(digest);
        }
        if (digestValue == null) {
            digestValue = computeDigest(digest);
        }
        synchronized(state)
        {
            ((LruCache)state).put(digest, digestValue);
        }
        return digestValue;
    }

    @Override
    public void onDecoded(BitmapPool pool, Bitmap bitmap)
    {
        // When the decode recorded an IOException, the bitmap goes back to the pool so it is not
        // lost, then the exception is rethrown unchecked; with no exception nothing happens.
        IOException failure = ((ResultHolder)extra).exception;
        if (failure != null)
        {
            if (bitmap != null) {
                pool.put(bitmap);
            }
            throw sneakyThrow(failure);
        }
    }

    public void removeViewHolderInfo(RecyclerView.ViewHolder result)
    {
        LongSparseMap oldHolders = (LongSparseMap)extra;
        // Scans from the end for the holder by identity, marks only that slot DELETED and sets
        // garbage instead of shifting entries; a slot already DELETED is left as is.
        for (int index = oldHolders.size() - 1; index >= 0; index--)
        {
            if (result == oldHolders.valueAt(index))
            {
                Object obj = oldHolders.values[index];
                Object obj1 = LongSparseMap.DELETED;
                if (obj != obj1) {
                    oldHolders.values[index] = obj1;
                    oldHolders.garbage = true;
                }
                break;
            }
        }

        // The holder's InfoRecord is then removed and cleared before going back to
        // InfoRecord.pool, so a reused record carries no stale flags or infos.
        InfoRecord record = (InfoRecord)((ArrayMap)state).remove(result);
        if (record != null) {
            record.flags = 0;
            record.preInfo = null;
            record.postInfo = null;
            InfoRecord.pool.release(record);
        }
    }
    public String computeDigest(Key source)
    {
        // Borrows a hasher from the pool in extra and feeds the key into its digest; the finally
        // block returns the hasher even when hashing throws.
        DigestHasher hasher = (DigestHasher)((Pools.Pool)extra).acquire();
        String hex;
        try {
            source.updateDiskCacheKey(hasher.digest);
            byte digestBytes[] = hasher.digest.digest();
            // The scratch buffer is shared, so filling it and building the string happen under its
            // lock. Each byte becomes two hex digits, high nibble first: 0x3A maps to
            // HEX_DIGITS[3] then HEX_DIGITS[10].
            char hexChars[] = XmlUtil.scratch;
            synchronized (hexChars) {
                for (int i = 0; i < digestBytes.length; i++)
                {
                    int b = digestBytes[i] & 0xff;
                    hexChars[i * 2]	= XmlUtil.HEX_DIGITS[b >>> 4];
                    hexChars[i * 2 + 1]	= XmlUtil.HEX_DIGITS[b & 0xf];
                }

                hex = new String(hexChars);
            }
        }
        finally {
            ((Pools.Pool)extra).release(hasher);
        }
        return hex;
    }

    public void clearPending(RecyclerView.ViewHolder vh)
    {
        InfoRecord record = (InfoRecord)((ArrayMap)state).getOrDefault(vh, null);
        if (record == null) {
            return;
        }
        // AND with -2 clears only the lowest flag bit and keeps the record even if no bits remain;
        // a holder without a record is ignored.
        record.flags = record.flags & -2;
    }
    public synchronized ArrayList findSubscribers(Class eventType1, Class subscriberClass)
    {
        // Walks keys in the order getOrAddList first saw them and, within each key's list,
        // collects the valueClass of each entry whose keyClass is eventType1 or a supertype and
        // whose valueClass is subscriberClass or a subtype. The contains check drops duplicates
        // while keeping first-seen order, and the shared lock with getOrAddList keeps the key list
        // and map consistent.
        ArrayList subscribers = new ArrayList();
        int i = 0;
        ArrayList eventTypes1 = (ArrayList)state;
        for (int eventTypesSize = eventTypes1.size(); i < eventTypesSize; i++)
        {
            String str = (String)eventTypes1.get(i);
            List cachedList = (List)((HashMap)extra).get(str);
            if (cachedList == null) {
                continue;
            }

            Iterator iterator = cachedList.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                TypedEncoderEntry classEventSubscriptionInfo = (TypedEncoderEntry)iterator.next();
                if (!classEventSubscriptionInfo.keyClass.isAssignableFrom(eventType1) || !subscriberClass.isAssignableFrom(classEventSubscriptionInfo.valueClass)) {
                    continue;
                }
                if (!subscribers.contains(classEventSubscriptionInfo.valueClass)) {
                    subscribers.add(classEventSubscriptionInfo.valueClass);
                }
            } while (true);
        }

        return subscribers;
    }


    @Override
    public void onDataReady(Object resource)
    {
        FetchTask fetchObject = (FetchTask)extra;
        ModelLoader.LoadData req = (ModelLoader.LoadData)state;
        // Same stale-request guard as onLoadFailed.
        if (fetchObject.request == null || fetchObject.request != req) {
            return;
        }
        DiskCachePolicy cachePolicy = fetchObject.engine.cachePolicy;
        // A null resource, or one whose data source the engine's cache policy will not cache, goes
        // straight to the decode job. Otherwise the data is parked in result and the job is
        // resubmitted with runReason 2 on the alternate or default executor, chosen by
        // useAlternateExecutor.
        if (resource == null || !cachePolicy.isDataCacheable(req.fetcher.getDataSource())){
            fetchObject.decodeJob.onFetchReady(req.sourceKey, resource, req.fetcher, req.fetcher.getDataSource(), fetchObject.key);
            return;
        }
        fetchObject.result = resource;
        DecodeJob decodeJob = fetchObject.decodeJob;
        decodeJob.runReason = 2;
        Executors executors = decodeJob.executors;
        (executors.useAlternateExecutor ? executors.alternateExecutor : executors.defaultExecutor).execute(decodeJob);
    }

    @Override
    public void markComplete()
    {
        ProgressTracker progTrackerObject = (ProgressTracker)state;
        synchronized(progTrackerObject)
        {
            // Jumps progress to the item count under the tracker's own lock.
            progTrackerObject.progress = progTrackerObject.items.length;
        }
    }
    public static void sendDuration(Context context, int i)
    {
        // sendDuration, sendPlayingState and sendRenderPosition use one action string, and
        // sendCastDuration, sendFenviniaPlayingState and sendCastPosition the other; in both,
        // 0x100 goes with a duration extra, 0x101 with a position and 0x102 with a playing state.
        // A zero duration sends nothing; otherwise TimeFormatter.format turns it into the extra's
        // text.
        if (i == 0) {
            return;
        } else {
            Intent intent = new Intent("com.melnotor.platinum.tocontrolpointer.cmd.intent");
            intent.putExtra("get_dlna_renderer_tocontrolpointer.cmd", 0x100);
            intent.putExtra("get_param_media_duration", TimeFormatter.format(i));
            BroadcastSender.getInstance(context).sendBroadcast(intent);
            return;
        }
    }

    public static void sendPlayingState(Context context, String s)
    {
        // No guard here: the state string is sent as given, including null.
        Intent intent = new Intent("com.melnotor.platinum.tocontrolpointer.cmd.intent");
        intent.putExtra("get_dlna_renderer_tocontrolpointer.cmd", 0x102);
        intent.putExtra("get_param_media_playingstate", s);
        BroadcastSender.getInstance(context).sendBroadcast(intent);
    }

    public static void sendCastDuration(Context context, int i)
    {
        if (i == 0) {
            return;
        } else {
            Intent intent = new Intent("com.fenvinia.platinum.tocontrolpointer.cmd.intent");
            intent.putExtra("get_dlna_renderer_tocontrolpointer.cmd", 0x100);
            intent.putExtra("get_param_media_duration", TimeFormatter.format(i));
            BroadcastSender.getInstance(context).sendBroadcast(intent);
            return;
        }
    }

    public static void sendFenviniaPlayingState(Context context, String s)
    {
        Intent intent = new Intent("com.fenvinia.platinum.tocontrolpointer.cmd.intent");
        intent.putExtra("get_dlna_renderer_tocontrolpointer.cmd", 0x102);
        intent.putExtra("get_param_media_playingstate", s);
        BroadcastSender.getInstance(context).sendBroadcast(intent);
    }

    public static void sendCastPosition(Activity activity, int i)
    {
        // Zero positions are skipped, as with the duration senders.
        if (i == 0) {
            return;
        } else {
            Intent intent = new Intent("com.fenvinia.platinum.tocontrolpointer.cmd.intent");
            intent.putExtra("get_dlna_renderer_tocontrolpointer.cmd", 0x101);
            intent.putExtra("get_param_media_position", TimeFormatter.format(i));
            BroadcastSender.getInstance(activity).sendBroadcast(intent);
            return;
        }
    }
    public static void sendRenderPosition(Context player, int i)
    {
        // Same zero check and formatting as sendCastPosition, under the other action string.
        if (i == 0) {
            return;
        } else {
            Intent intent = new Intent("com.melnotor.platinum.tocontrolpointer.cmd.intent");
            intent.putExtra("get_dlna_renderer_tocontrolpointer.cmd", 0x101);
            intent.putExtra("get_param_media_position", TimeFormatter.format(i));
            BroadcastSender.getInstance(player).sendBroadcast(intent);
            return;
        }
    }

    public static ViewHolderTag getViewHolder(View view)
    {
        // Caches the two TextViews in the view's tag on first use so later calls for a recycled
        // row skip findViewById; a tag of another type fails the cast.
        ViewHolderTag viewTag = (ViewHolderTag)view.getTag();

        if (viewTag == null)
        {
            viewTag = new ViewHolderTag();
            viewTag.nameView = (TextView)view.findViewById(R.id.name);
            viewTag.valueView = (TextView)view.findViewById(R.id.value);
            view.setTag(viewTag);
        }

        return viewTag;
    }

    public View findFirstVisible(int start, int end, int boundsFlag, int acceptableBorders)
    {
        ViewBoundsChecker boundsCheckerObject = (ViewBoundsChecker)extra;
        LayoutInfo orientationHelperObject = (LayoutInfo)state;
        // Walks children from start toward end, end excluded, stepping by direction, so start 5
        // and end -1 visits 5 down to 0. A match on boundsFlag returns that child at once, while a
        // match on acceptableBorders only records it, so the last such child is returned when no
        // preferred match exists, else null; a zero flag skips its test.
        int start2 = orientationHelperObject.getParentStart();
        int end2 = orientationHelperObject.getParentEnd();
        int next = end > start ? 1 : -1;
        View acceptableMatch = null;
        for (int i = start; i != end; i += next)
        {
            View child;
            switch (orientationHelperObject.orientation)
            {
                case 0:
                default:
                    child = orientationHelperObject.layoutManager.getChildAt(i);
                    break;

                case 1:
                    child = orientationHelperObject.layoutManager.getChildAt(i);
                    break;
            }
            int childStart = orientationHelperObject.getChildStart(child);
            int childEnd = orientationHelperObject.getChildEnd(child);
            // The checker is shared and refilled with parent and child extents for each child.
            boundsCheckerObject.boundsStart = start2;
            boundsCheckerObject.boundsEnd = end2;
            boundsCheckerObject.viewStart = childStart;
            boundsCheckerObject.viewEnd = childEnd;
            if (boundsFlag != 0)
            {
                boundsCheckerObject.flags = boundsFlag;
                if (boundsCheckerObject.matches())
                {
                    return child;
                }
            }
            if (acceptableBorders != 0)
            {
                boundsCheckerObject.flags = acceptableBorders;
                if (boundsCheckerObject.matches())
                {
                    acceptableMatch = child;
                }
            }
        }

        return acceptableMatch;
    }
    public boolean isFullyVisible(View view)
    {
        ViewBoundsChecker boundsCheckerObject = (ViewBoundsChecker)extra;
        LayoutInfo orientationHelperObject = (LayoutInfo)state;
        // Loads the parent's and the view's extents into the shared checker and tests one fixed
        // flag combination; the checker is overwritten, so calls must not interleave with
        // findFirstVisible on another thread.
        int boundsStart = orientationHelperObject.getParentStart();
        int boundsEnd = orientationHelperObject.getParentEnd();
        int viewStart = orientationHelperObject.getChildStart(view);
        int viewEnd = orientationHelperObject.getChildEnd(view);
        boundsCheckerObject.boundsStart = boundsStart;
        boundsCheckerObject.boundsEnd = boundsEnd;
        boundsCheckerObject.viewStart = viewStart;
        boundsCheckerObject.viewEnd = viewEnd;
        boundsCheckerObject.flags = 24579;
        return boundsCheckerObject.matches();
    }
    public void ensureCapacity(int i)
    {
        // Grows the int[] in state so index i is valid, filling new slots with -1. With no array
        // yet it allocates max(i, 10) + 1 slots, e.g. 11 for i = 3; otherwise the length doubles
        // until it exceeds i, e.g. 11 with i = 30 grows to 44 and keeps the old entries.
        int positions[] = (int[])state;
        if (positions == null)
        {
            state = new int[Math.max(i, 10) + 1];
            Arrays.fill((int[])state, -1);
        } else
        if (i >= positions.length)
        {
            int j;
            for (j = positions.length; j <= i; j *= 2) { }
            state = new int[j];
            System.arraycopy(positions, 0, state, 0, positions.length);
            Arrays.fill((int[])state, positions.length, ((int[])state).length, -1);
        }
    }

    public void insertItems(int positionStart, int itemCount)
    {
        // Opens a gap of itemCount -1 slots at positionStart by shifting later entries right;
        // entries pushed past the end are dropped. Nothing happens without an array or when
        // positionStart is beyond it. Start 2, count 3 moves slot 2 to slot 5.
        int positions[] = (int[])state;
        if (positions == null)
        {
            return;
        }
        if (positionStart >= positions.length)
        {
            return;
        }
        int positionEnd = positionStart + itemCount;
        ensureCapacity(positionEnd);
        System.arraycopy((int[])state, positionStart, (int[])state, positionEnd, ((int[])state).length - positionStart - itemCount);
        Arrays.fill((int[])state, positionStart, positionEnd, -1);
        List pending = ((ArrayList)extra);
        if (pending == null)
        {
            return;
        }
        // Pending items at or after positionStart move up by itemCount.
        for (int i = pending.size() - 1; i >= 0; i--)
        {
            ItemPosition item = (ItemPosition)((ArrayList)extra).get(i);
            if (item.position >= positionStart)
            {
                item.position += itemCount;
            }
        }

    }

    public void removeItems(int positionStart, int itemCount)
    {
        // Closes the range by shifting later entries left and filling the last itemCount slots
        // with -1. Start 2, count 3 drops slots 2 to 4 and moves slot 7 to slot 4.
        int positions[] = (int[])state;
        if (positions == null)
        {
            return;
        }
        if (positionStart >= positions.length)
        {
            return;
        }
        int positionEnd = positionStart + itemCount;
        ensureCapacity(positionEnd);
        System.arraycopy((int[])state, positionEnd, (int[])state, positionStart, ((int[])state).length - positionStart - itemCount);
        Arrays.fill((int[])state, ((int[])state).length - itemCount, ((int[])state).length, -1);
        List pending = (ArrayList)extra;
        if (pending == null)
        {
            return;
        }
        // Iterating backwards keeps indices valid while items inside [positionStart, positionEnd)
        // are removed; later items move down by itemCount.
        for (int i = pending.size() - 1; i >= 0; i--)
        {
            ItemPosition item = (ItemPosition)((ArrayList)extra).get(i);
            if (item.position >= positionStart)
            {
                if (item.position < positionEnd)
                {
                    ((ArrayList)extra).remove(i);
                } else
                {
                    item.position -= itemCount;
                }
            }
        }

    }

    public RecyclerView.ItemAnimator.ItemHolderInfo popFromFlags(RecyclerView.ViewHolder key, int flag)
    {
        // Takes the pre info (flag 4) or post info (flag 8) from the holder's record and clears
        // that bit; once neither bit is left (mask 12) the record is removed and recycled. Returns
        // null when the holder has no record or the bit is not set.
        ArrayMap vData = (ArrayMap)state;
        int index = vData.indexOfKey(key);
        if (index >= 0) {
            InfoRecord record = (InfoRecord)vData.valueAt(index);
            if (record != null) {
                int flags = record.flags;
                if ((flags & flag) != 0) {
                    flags &= ~flag;
                    record.flags = flags;

                    RecyclerView.ItemAnimator.ItemHolderInfo infoObj = null;
                    if (flag == 4) {
                        infoObj = record.preInfo;
                    } else if (flag == 8) {
                        infoObj = record.postInfo;
                    } else {
                        Preconditions.failWithMessage("Must provide flag PRE or POST");
                        return null;
                    }

                    if ((flags & 12) == 0) {
                        vData.removeAt(index);
                        record.flags = 0;
                        record.preInfo = null;
                        record.postInfo = null;
                        InfoRecord.pool.release(record);
                    }

                    return infoObj;
                }
            }
        }

        return null;
    }
    public void cacheList(Class keyClass, Class valueClass1, Class valueClass2, List results)
    {
        // Locks on the map itself, since ArrayMap is not synchronized, and keys the list by all
        // three classes together.
        synchronized(extra)
        {
            ((ArrayMap)extra).put(new MultiClassKey(keyClass, valueClass1, valueClass2), results);
        }
    }

    public synchronized List getOrAddList(String s)
    {
        // Appends s to the ordered key list only once, fixing the order findSubscribers scans, and
        // creates an empty list for s on first use.
        if (!((ArrayList)state).contains(s))
        {
            ((ArrayList)state).add(s);
        }
        List list2 = (List)((HashMap)extra).get(s);
        if (list2 == null)
        {
            list2 = new ArrayList();
            ((HashMap)extra).put(s, list2);
        }
        return list2;
    }

    public synchronized ArrayList getSubscribersOf(Class valueClass)
    {
        // Delegates to the ModelLoaderFactory in state under this object's lock.
        return ((ModelLoaderFactory)state).listOf(valueClass);
    }

    public void setPostInfo(RecyclerView.ViewHolder key, RecyclerView.ItemAnimator.ItemHolderInfo record)
    {
        // Gets or creates the holder's record through InfoRecord.obtain, stores the post info and
        // sets bit 8, which popFromFlags(holder, 8) later reads and clears.
        ArrayMap vData = (ArrayMap)state;
        InfoRecord record2 = (InfoRecord)vData.getOrDefault(key, null);
        if (record2 == null) {
            record2 = InfoRecord.obtain();
            vData.put(key, record2);
        }
        record2.postInfo = record;
        record2.flags |= 8;
    }

    public String toString()
    {
        // Only kind 8 is custom: it prints the first nine values of the SolverVariable in state,
        // then the state's own string; with null state the result is "[ ] null".
        switch(kind)
        {
        default:
            return super.toString();

        case 8:
            String str = "[ ";
            if (state != null) {
                for (int j = 0; j < 9; j++) {
                    str = new StringBuilder(str).append(((SolverVariable)state).values[j]).append(" ").toString();
                }

            }
            str = new StringBuilder(str).append("] ").toString();
            str = new StringBuilder(str).append(state).toString();
            return str;
        }
    }
    public void registerControlReceiver(PlaybackControlListener listener)
    {
        // Registers once: while state is null it creates a kind 3 ControlReceiver targeting the
        // listener and registers it for four command actions using the Context in extra. Later
        // calls are ignored until releaseResources clears state.
        Context context = (Context)extra;
        if (state == null)
        {
            state = new ControlReceiver(3);
            ((ControlReceiver)state).target = listener;
            BroadcastSender.getInstance(context).registerReceiver((ControlReceiver)state, new IntentFilter("com.melnotor.control.play_command"));
            BroadcastSender.getInstance(context).registerReceiver((ControlReceiver)state, new IntentFilter("com.melnotor.control.pause_command"));
            BroadcastSender.getInstance(context).registerReceiver((ControlReceiver)state, new IntentFilter("com.melnotor.control.stop_command"));
            BroadcastSender.getInstance(context).registerReceiver((ControlReceiver)state, new IntentFilter("com.melnotor.control.seekps_command"));
        }
    }

    public void registerPlaybackReceiver(RemoteMediaListener listener)
    {
        // Same once-only pattern with the slots swapped: receiver in extra, Context in state, one
        // filter for all eight actions. This fits the kind 19 instance, whose Activity sits in
        // state, and the kind 19 branch of releaseResources.
        if (extra == null)
        {
            extra = new ControlReceiver(4);
            ((ControlReceiver)extra).target = listener;
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.fenvinia.control.play_command");
            filter.addAction("com.fenvinia.control.pause_command");
            filter.addAction("com.fenvinia.control.stop_command");
            filter.addAction("com.fenvinia.control.seekps_command");
            filter.addAction("com.fenvinia.control.cover");
            filter.addAction("com.fenvinia.control.metadata");
            filter.addAction("com.fenvinia.control.ipaddr");
            filter.addAction("com.fenvinia.control.stop_music_command");
            BroadcastSender.getInstance((Context)state).registerReceiver((ControlReceiver)extra, filter);
        }
    }

    public void releaseResources()
    {
        // Unregisters the receiver from the matching register method and nulls its slot so a later
        // register call sets it up again; a missing receiver is ignored. The branch depends only
        // on kind, so a receiver from registerPlaybackReceiver is released only on a kind 19
        // instance.
        switch (kind) {
        default:
            if ((ControlReceiver)state != null)
            {
                BroadcastSender.getInstance((Context)extra).unregisterReceiver((ControlReceiver)state);
                state = null;
            }
            break;

        case 19:
            if ((ControlReceiver)extra != null)
            {
                BroadcastSender.getInstance((Context)state).unregisterReceiver((ControlReceiver)extra);
                extra = null;
            }
            break;
        }

    }

    public void deleteTempFiles()
    {
        // Closes each entry's stream quietly before deleting its file; a failed delete becomes an
        // exception only to be logged as a warning, and the loop continues. The list is cleared
        // afterwards either way, including entries whose files remain.
        List files = (ArrayList)extra;
        for (Iterator iterator = files.iterator(); iterator.hasNext();)
        {
            TempFileEntry entry = (TempFileEntry)iterator.next();
            try
            {
                FileServer.closeQuietly(entry.stream);
                if (!entry.file.delete())
                {
                    throw new Exception((new StringBuilder()).append("could not delete temporary file: ").append(entry.file.getAbsolutePath()).toString());
                }
            }
            catch (Exception e)
            {
                FileServer.LOGGER.log(Level.WARNING, "could not delete file ", e);
            }
        }

        files.clear();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // Erasure makes the cast to T unchecked, so the checked exception leaves unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e), and the
        // method never returns.
        throw (T)thrown;
    }
}
