/*
 * Injected into every page of the app's web view (CommonWebViewActivity.injectJavascriptFile("jsapi/index")).
 * window.jsapi calls the native plugins registered in res/xml/config.xml through cordova.exec; a page that
 * does not load cordova.js itself gets it here (the web view serves any "cordova.js" from the app's assets).
 */
(function (window, document) {
    if (window.jsapi) {
        return;
    }
    if (!window.cordova) {
        var script = document.createElement('script');
        script.type = 'text/javascript';
        script.src = 'cordova.js';
        document.getElementsByTagName('head').item(0).appendChild(script);
    }

    function exec(service, action, args, success, error) {
        if (!window.cordova || !window.cordova.exec) {
            if (error) {
                error('cordova.js is not loaded');
            }
            return;
        }
        window.cordova.exec(success, error, service, action, args || []);
    }

    window.jsapi = {
        exec: exec,
        close: function () {
            exec('WindowPlugin', 'close');
        },
        dial: function (options, success, error) {
            exec('CallPlugin', 'dail', [options], success, error);
        },
        createSession: function (options, success, error) {
            exec('CreateSessionPlugin', 'createSession', [options], success, error);
        },
        selectContacts: function (options, success, error) {
            exec('AddressBookPlugin', 'show', [options || {}], success, error);
        },
        sendGroupMessage: function (options, success, error) {
            exec('GroupMessagePlugin', 'sendMessage', [options], success, error);
        },
        showGesturePassword: function (success, error) {
            exec('GesturePasswordPlugin', 'show', [], success, error);
        },
        scan: function (needResult, success, error) {
            exec('ScanReaderPlugin', 'capture', [JSON.stringify({needResult: String(needResult)})], success, error);
        },
        joinMeeting: function (meetingId, success, error) {
            exec('CydeLixPlugin', 'start', [{meetingId: String(meetingId)}], success, error);
        },
        downloadFile: function (url, success, error) {
            exec('FilePlugin', 'downLoadWebFile', [url], success, error);
        },
        isFileDownloaded: function (url, success, error) {
            exec('FilePlugin', 'webFileIsDownload', [JSON.stringify({url: url})], success, error);
        },
        openLocalFile: function (path, success, error) {
            exec('FilePlugin', 'openLocalFile', [JSON.stringify({path: path})], success, error);
        },
        office: function (action, args, success, error) {
            exec('iAppOffice', action, args, success, error);
        }
    };
})(window, document);
