(function () {
    if (window.LizhiJSBridge) {
        return;
    }
    var SCHEME = 'lizhi://';
    var queue = [];
    var callbacks = {};
    var listeners = {};
    var nextId = 1;
    var ready = false;

    function navigate(url) {
        var frame = document.createElement('iframe');
        frame.style.display = 'none';
        frame.src = url;
        document.documentElement.appendChild(frame);
        setTimeout(function () { frame.parentNode.removeChild(frame); }, 0);
    }

    function base64(text) {
        return btoa(unescape(encodeURIComponent(text)));
    }

    window.LizhiJSBridge = {
        // A page calls the app: func is a bridge function name, params an object, callback
        // receives the app's answer object.
        call: function (func, params, callback) {
            var msg = {__msg_type: 'call', func: func, params: params || {}};
            if (callback) {
                msg.__callback_id = String(nextId++);
                callbacks[msg.__callback_id] = callback;
            }
            queue.push(JSON.stringify(msg));
            navigate(SCHEME + 'dispatch_message/');
        },
        // A page listens to an app event ('visible', 'user:login', 'payFinish', 'verifySignFinish' ...).
        on: function (name, listener) {
            (listeners[name] = listeners[name] || []).push(listener);
        },
        _fetchQueue: function () {
            var calls = JSON.stringify(queue);
            queue = [];
            navigate(SCHEME + 'private/setresult/SCENE_FETCHQUEUE&' + base64(calls));
        },
        _continueSetResult: function () {
            if (queue.length > 0) {
                navigate(SCHEME + 'dispatch_message/');
            }
        },
        _handleMessageFromLizhi: function (msg) {
            if (msg.__msg_type === 'callback' && callbacks[msg.__callback_id]) {
                var callback = callbacks[msg.__callback_id];
                delete callbacks[msg.__callback_id];
                callback(msg.__params);
            }
        },
        _triggerEventsByNameAndArg: function (name, arg) {
            var list = listeners[name] || [];
            for (var i = 0; i < list.length; i++) {
                list[i](arg);
            }
        },
        _triggerEvents: function () {
            if (!ready) {
                ready = true;
                document.dispatchEvent(new Event('LizhiJSBridgeReady'));
            }
        }
    };
})();
