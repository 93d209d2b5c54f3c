// Fits every image of the article to the page width, keeping its proportions.
function resizeImages() {
    var imgs = document.getElementsByTagName('img');
    for (var i = 0; i < imgs.length; i++) {
        imgs[i].removeAttribute('width');
        imgs[i].removeAttribute('height');
        imgs[i].style.maxWidth = '100%';
        imgs[i].style.height = 'auto';
    }
}
window.addEventListener('DOMContentLoaded', resizeImages);
window.addEventListener('load', resizeImages);
