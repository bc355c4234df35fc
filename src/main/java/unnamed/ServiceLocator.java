/*
 * A Function0 whose selector, fixed at construction, chooses what invoke() builds or fetches: the
 * SystemProperties class, a cached ApiService, a new PrivateCastApi, a map of directionality
 * values, a tutorial map keyed by tab, Unit, hot modules, a DefaultModel or a SharedPreferences
 * file. The HomeActivity constructor ignores its argument and uses selector 5. Case 1 configures
 * OkNetClient's shared Retrofit on first use and caches services per class in
 * OkNetClient.services. Cases 2, 3, 4 and 8 build fresh objects on every call.
 */
package unnamed;

import android.content.Context;

import com.sydavex.cast.App;
import com.sydavex.cast.data.model.HomeTab;
import com.sydavex.cast.data.model.TutorialsUiState;
import com.sydavex.cast.hot.HotModuleManager;
import com.sydavex.cast.secret.R;
import com.sydavex.cast.ui.home.HomeActivity;

import java.net.Proxy;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;
import com.google.gson.Gson;
import okhttp3.OkHttpClient;
import okhttp3.internal.proxy.NullProxySelector;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import com.sydavex.cast.kotlin.Result;
import kotlin.collections.EmptyList;
import kotlin.text.CharDirectionality;

public final class ServiceLocator implements Function0<Object> {

  public final int selector;
  
  public ServiceLocator(int selector) {
    this.selector = selector;
  }

  /**
   * The activity is not used, so this instance returns Unit.INSTANCE.
   */
  public ServiceLocator(HomeActivity activity) {
    this(5);
  }
  
  @Override
  public final Object invoke() {
    int selector = this.selector;
    Object object;
    Object result = null;
    switch (selector) {
      case 0:
        Object object2;
        try {
          // Result wraps either the loaded class or the failure from toFailure, and only a success
          // is returned, so a missing class yields null instead of an exception.
          object2 = Result.constructor_impl(Class.forName("android.os.SystemProperties"));
        } catch (Throwable th) {
          Object object3 = ErrorFormatter.toFailure(th);
          object2 = object3;
        }
        if (!(Result.isFailure_impl(object2))) {
          result = (Class) object2;
        }
        return result;
      case 1:
        // The first call does the configuring and needs pendingConfig set beforehand; without it,
        // a warning is logged and null is returned.
        if (!OkNetClient.configured) {
          NetConfig netConfig = OkNetClient.pendingConfig;
          if (netConfig == null) {
            Logger2.warn("请先调用setup方法进行初始化");
            return result;
          } else {
            App appInstance = App.instance;
            AppContext.get();
            ConfigAction configAction = new ConfigAction(netConfig);
            // configured is checked again after ConfigAction is built; if it is already set, an
            // error is logged and null is returned instead of configuring twice.
            if (OkNetClient.configured) {
              Logger2.error("OkNetClient has already been configured and cannot be configured repeatedly");
              return result;
            }
            OkNetClient.configured = true;
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            if (MutableStateFlowFactory.sharedInterceptor == null) {
              MutableStateFlowFactory.sharedInterceptor = new SharedInterceptor();
            }
            // The shared interceptor is created once and reused across clients. It is added before
            // the retry interceptor, and configAction runs after both, so anything it adds sits
            // later in the chain.
            clientBuilder.addInterceptor(MutableStateFlowFactory.sharedInterceptor);
            clientBuilder.addInterceptor(new RetryInterceptor(1));
            Retrofit.Builder requestBuilder = new Retrofit.Builder();
            requestBuilder.baseUrl("http://api.castapp.example");
            // configAction gets both builders before build(), so it can replace the base URL and
            // add client settings.
            configAction.invoke(clientBuilder, requestBuilder);
            requestBuilder.client(clientBuilder.build());
            OkNetClient.mRetrofit = requestBuilder.build();
            OkNetClient.pendingConfig = null;
          }
        }
        Map map = OkNetClient.services;

        // Services are cached per interface class, so repeated calls return the same ApiService.
        object = map.get(ApiService.class);
        if (object == null) {
          Retrofit factory = OkNetClient.mRetrofit;
          if (factory == null) {
            // If throwUninitialized returns, throw null raises a NullPointerException, so this
            // case never continues without a Retrofit.
            NetworkUtils.throwUninitialized("mRetrofit");
            throw null;
          }

          object = factory.create(ApiService.class);
          object.getClass();
          map.put(ApiService.class, object);
        }
        result = (ApiService) object;
        return result;
      case 2:
        OkHttpClient.Builder clientBuilder2 = new OkHttpClient.Builder();
        // A 5 s connect timeout and a 10 s read timeout.
        clientBuilder2.connectTimeout(5L, TimeUnit.SECONDS);
        clientBuilder2.readTimeout(10L, TimeUnit.SECONDS);
        // BaseUrlInterceptor is added first, then AppInterceptor with arguments 0 and 1; OkHttp
        // runs application interceptors in the order they were added.
        clientBuilder2.addInterceptor(new BaseUrlInterceptor("http://api.castapp.example/"));
        App app = App.instance;
        clientBuilder2.addInterceptor(new AppInterceptor(AppContext.get().getApplicationContext(), 0));
        App app2 = AppContext.get();
        // Proxy.NO_PROXY makes the client connect directly and ignore the system proxy settings.
        Proxy proxy = Proxy.NO_PROXY;
        clientBuilder2.proxy(proxy);
        NullProxySelector selectorHolder = NullProxySelector.INSTANCE;
        // If the selector instance is null, no client is built; fail is logged and null is
        // returned.
        if (selectorHolder != null) {
          clientBuilder2.proxySelector(selectorHolder);
          clientBuilder2.addInterceptor(new AppInterceptor(app2, 1));
          OkHttpClient adapter = clientBuilder2.build();
          Retrofit.Builder requestBuilder2 = new Retrofit.Builder();
          requestBuilder2.baseUrl("http://api.castapp.example/");
          requestBuilder2.client(adapter);
          Gson converterFactory = new Gson();
          GsonConverterFactory converterWrapper = GsonConverterFactory.create(converterFactory);
          requestBuilder2.addConverterFactory(converterWrapper);
          Retrofit factory2 = requestBuilder2.build();
          // A new client and Retrofit are built on every call, and nothing is cached here.
          result = (PrivateCastApi) factory2.create(PrivateCastApi.class);
        } else {
          Logger2.fail("proxySelector == null");
        }
        return result;
      case 3:
        // Keys come from CharDirectionality.getValue; if two entries shared a value, associateBy
        // would keep the last one.
        return CollectionsKt.associateBy(CharDirectionality.getEntries(), CharDirectionality::getValue);
      case 4:
        HomeTab homeTab = HomeTab.VOD;

        List appIconRes = ListUtils.listOf(new Integer[]{R.drawable.video_app_iqiyi, R.drawable.video_app_tencent,
                R.drawable.video_app_youku, R.drawable.video_app_mango, R.drawable.video_app_bilibili, R.drawable.video_app_douyin,
                R.drawable.video_app_kuaishou});
        TutorialsUiState tutorialsUiState = new TutorialsUiState(R.string.tutorial_title_vod,
                R.drawable.tutorials_btn_vod, R.string.tutorial_step_tip2_prefix, R.drawable.figma_tutorial_vod, appIconRes);
        Pair pair = new Pair(homeTab, tutorialsUiState);

        HomeTab homeTab2 = HomeTab.APPLE;
        // APPLE and CAST share the empty icon list, and only VOD lists app icons (seven of them).
        List appIconRes2 = EmptyList.INSTANCE;
        TutorialsUiState tutorialsUiState2 = new TutorialsUiState(R.string.tutorial_title_apple,
                R.drawable.tutorials_btn_apple, R.string.tutorial_step_tip2_prefix2, R.drawable.figma_tutorial_apple, appIconRes2);
        Pair pair2 = new Pair(homeTab2, tutorialsUiState2);

        HomeTab homeTab3 = HomeTab.CAST;
        TutorialsUiState tutorialsUiState3 = new TutorialsUiState(R.string.tutorial_title_cast,
                R.drawable.tutorials_btn_cast, R.string.tutorial_step_tip2_prefix2, R.drawable.figma_tutorial_huawei, appIconRes2);
        Pair pair3 = new Pair(homeTab3, tutorialsUiState3);

        Pair[] pairs = {pair, pair2, pair3};
        // mapCapacity(3) sizes the map so three entries fit without rehashing, and LinkedHashMap
        // keeps VOD, APPLE and CAST in insertion order.
        int capacity = MapsKt.mapCapacity(3);
        Map configMap = new LinkedHashMap<>(capacity);
        for (int i = 0; i < 3; i++) {
          Pair entry = pairs[i];
          configMap.put(entry.component1(), entry.component2());
        }
        return configMap;
      case 5:
        return Unit.INSTANCE;
      case 6:
        return HotModuleManager.loadPrimary();
      case 7:
        return HotModuleManager.loadSecondary();
      case 8:
        return new DefaultModel();
      default:
        App app3 = App.instance;
        Context applicationContext = AppContext.get();
        MessageDigest instance;
        try {
          // NoSuchAlgorithmException is checked, so it is rethrown through sneakyThrow without a
          // throws clause.
          instance = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
          throw sneakyThrow(e);
        }
        byte[] bytes = "_remote_push_record_$".getBytes(Charsets.UTF_8);
        bytes.getClass();
        byte[] digest = instance.digest(bytes);
        digest.getClass();
        // The file name is the MD5 digest of a fixed UTF-8 key turned into text by joinToString
        // with HexEncoder, so every call gets the same name. A limit of -1 means no truncation, so
        // the "..." marker never appears. Mode 0 is Context.MODE_PRIVATE.
        return applicationContext.getSharedPreferences(ArraysKt.joinToString(digest, "", "", "", -1, "...", new HexEncoder(6)), 0);
    }
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the original exception propagates unchanged; the
    // RuntimeException return type lets callers write throw sneakyThrow(e).
    throw (T) thrown;
  }
}
