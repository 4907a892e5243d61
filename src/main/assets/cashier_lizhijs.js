(function () {
    if (window.LizhiJSBridge) {
        return;
    }
    var callbacks = {};
    var listeners = {};
    var nextId = 1;

    // The app answers a call with a 'LizhiJSBridgeCallback' event whose detail is
    // {__msg_type: 'callback', __callback_id, __params}.
    document.addEventListener('LizhiJSBridgeCallback', function (event) {
        var detail = event.detail || {};
        var callback = callbacks[detail.__callback_id];
        delete callbacks[detail.__callback_id];
        if (callback) {
            callback(detail.__params || {});
        }
    });

    // The app fires its events ('depositNativeGoBack', 'verifySignFinish' ...) as a
    // 'LizhiJSBridgeListener' event whose detail is {__msg_type: 'trigger', name, __params}.
    document.addEventListener('LizhiJSBridgeListener', function (event) {
        var detail = event.detail || {};
        (listeners[detail.name] || []).forEach(function (listener) {
            listener(detail.__params || {});
        });
    });

    window.LizhiJSBridge = {
        // A page calls the app: method is a bridge method name, params an object, callback
        // receives the app's answer object.
        call: function (method, params, callback) {
            var id = String(nextId++);
            if (callback) {
                callbacks[id] = callback;
            }
            AndroidJsBridge.postMessage(method, JSON.stringify(params || {}), id);
        },
        on: function (name, listener) {
            (listeners[name] = listeners[name] || []).push(listener);
        },
        log: function (msg) {
            AndroidJsBridge.log(String(msg));
        }
    };
    document.dispatchEvent(new CustomEvent('LizhiJSBridgeReady'));
}());
