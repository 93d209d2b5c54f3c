// Tells the app through its "mWebViewOnLoadListener" bridge that the page has finished loading.
window.addEventListener('load', function () {
    if (window.mWebViewOnLoadListener) {
        window.mWebViewOnLoadListener.onLoad();
    }
});
