/* Blob downloads: a blob: URL can only be read inside the page, so its data is handed to the app
   as a data URL through the vhvBlobDownloader object. */
function vhvBrowser_DownloadBlob(url, filename) {
    var name = filename;
    if (!name && window._protectedBlobFilename && window._protectedBlobFilename.url === url) {
        name = window._protectedBlobFilename.filename;
    }
    var send = function (blob) {
        var reader = new FileReader();
        reader.onloadend = function () {
            vhvBlobDownloader.getBase64FromBlobData(reader.result, name || null, blob.type || null);
        };
        reader.readAsDataURL(blob);
    };
    fetch(url).then(function (response) {
        return response.blob();
    }).then(send).catch(function () {
        if (window._protectedBlob) {
            send(window._protectedBlob);
        }
    });
}
