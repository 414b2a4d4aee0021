/*
 * Wraps a WebView provider boundary object and forwards each call to it, converting between app
 * types and boundary types where needed.
 */
package app.webview;

import android.webkit.WebViewClient;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

import app.boundary.BoundaryAdapter;
import app.webkit.WebMessaging;

public class WebViewAdapter {
    WebViewProviderBoundaryInterface provider;

    public WebViewAdapter(WebViewProviderBoundaryInterface provider) {
        this.provider = provider;
    }

    public DocumentStartScript addDocumentStartScript(String s, String[] ss) {
        return DocumentStartScript.wrap(provider.addDocumentStartJavaScript(s, ss));
    }

    public void addWebMessageListener(String s, String[] ss, WebMessaging.Listener l) {
        // The listener is wrapped in a ListenerBoundary and then in a handler from BoundaryAdapter
        // before the provider sees it. Removal later goes by the same name string.
        provider.addWebMessageListener(s, ss, BoundaryAdapter.createHandler(new ListenerBoundary(l)));
    }
    public WebViewClient getWebViewClient() {
        return provider.getWebViewClient();
    }

    public void removeWebMessageListener(String s) {
        provider.removeWebMessageListener(s);
    }

    public void setAudioMuted(boolean b) {
        provider.setAudioMuted(b);
    }
}
