/*
 * Base fragment that reads the archive arguments into protected fields, configures the shared
 * ImageLoader, and builds image URLs from those fields for subclasses. onCreate must run before
 * fillUrlList, since the URLs are built from the fields it sets.
 */
package com.garmeria.archive;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.garmeria.common.HttpUtil;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.User;

import java.util.ArrayList;

import org.apache.http.cookie.Cookie;

public class BaseViewFragment extends Fragment {

    public static final String ARG_IMAGE_NAMES = "arg_image_names";
    public static final String ARG_IMAGE_PROVIDER = "arg_image_provider";
    public static final String ARG_DOMAIN_NAME = "arg_domain_name";
    public static final String ARG_BIZ_CODE = "arg_biz_code";
    public static final String ARG_SC_JSON = "arg_sc_json";
    public static final String ARG_ZOOM_LEVEL = "arg_zoom_level";
    public static final String ARG_COOKIE = "Cookie";
    public static final String ARG_ARCHIVEBIZCODE = "archiveBizCode";
    /**
     * These defaults last only until onCreate, which assigns each field from the arguments. A
     * missing argument leaves null, except zoomLevel, which falls back to 3 when empty.
     */
    protected ArrayList<String> urlList = new ArrayList<>();
    protected String imageProvider = "";
    protected String domainName = "1";
    protected String bizCode = "3";
    protected String zoomLevel = "1";
    protected String archiveBizCode;
    protected Cookie cookie;
    protected User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        imageProvider = getArguments().getString(ARG_IMAGE_PROVIDER);
        domainName = getArguments().getString(ARG_DOMAIN_NAME);
        bizCode = getArguments().getString(ARG_BIZ_CODE);
        zoomLevel = getArguments().getString(ARG_ZOOM_LEVEL);
        archiveBizCode = getArguments().getString(ARG_ARCHIVEBIZCODE);
        // The cookie and the user are rebuilt from strings in the arguments: a serialized cookie
        // and a compact User JSON.
        cookie = HttpUtil.deserializeCookie(getArguments().getString(ARG_COOKIE));
        user = GsonUtil.createGson().fromJson(getArguments().getString(ArchiveActivity.ARG_USER_COMPACT), User.class);
        if (TextUtils.isEmpty(zoomLevel)) zoomLevel = "3";
        // The disk cache holds 50 * 1024 * 1024 = 52,428,800 bytes under MD5-hashed file names.
        // LIFO loads the most recently requested images first, and the lowered thread priority
        // leaves room for the UI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // ImageLoader is a process-wide singleton initialised here from this fragment's
        // configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Fills urlList with the image provider's URLs of the images named in the arguments.
     */
    protected void fillUrlList() {
        // Clearing first makes repeated calls rebuild the list instead of appending to it. For
        // provider p, name a.jpg, zoom 3, biz code 5 and domain d, the URL is
        // p?FName=a.jpg&ZoomLevel=3&BizCode=5&DomainName=d&R=.
        urlList.clear();
        ArrayList<String> names = getArguments().getStringArrayList(ARG_IMAGE_NAMES);
        if (names != null)
            for (String name : names)
                urlList.add(imageProvider + "?FName=" + name + "&ZoomLevel=" + zoomLevel + "&BizCode=" + bizCode + "&DomainName=" + domainName + "&R=");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
