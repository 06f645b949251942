// 与原生壳的 JS 桥：fire(type, option) 调用原生功能，结果显示在 #out 中
function withBridge(cb) {
  if (window.WebViewJavascriptBridge) cb(window.WebViewJavascriptBridge);
  else document.addEventListener('WebViewJavascriptBridgeReady', function () { cb(window.WebViewJavascriptBridge); }, false);
}
function fire(type, option) {
  withBridge(function (b) {
    b.callHandler('fire', JSON.stringify({type: type, option: option || {}}), function (r) {
      document.getElementById('out').textContent = type + '：' + r;
    });
  });
}
withBridge(function (b) {
  b.registerHandler('functionInJs', function (data) {
    if (JSON.parse(data).type === 'back') fire('exitApp');
  });
  fire('initOver');
});
