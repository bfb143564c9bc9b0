package com.obterex.sdk.img_loader;

/**
 * The popups' image loader: the bundle's one loader, {@link com.lorlabex.tools.imgloader.ImgLoader}
 * (same calls: {@code load(url).size(px).asBitmap().into(view)}).
 */
public final class ImgLoader {

    private ImgLoader() {
    }

    public static com.lorlabex.tools.imgloader.ImgLoader.Request load(String url) {
        return com.lorlabex.tools.imgloader.ImgLoader.load(url);
    }
}
