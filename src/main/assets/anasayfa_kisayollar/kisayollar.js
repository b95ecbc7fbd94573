// The shortcut pages' script (v1.html and v1_1.html): lists the shortcuts through the
// vhvAppKisayollar bridge.
var seciliKisayol = null;

function aramaAc() {
  if (window.vhvAppKisayollar) { vhvAppKisayollar.aramaFocus(); }
}

function simgeHtml(k) {
  if (k.simge) { return '<img src="data:image/png;base64,' + k.simge + '">'; }
  var ad = k.baslik || k.kisayolAdi || k.adres || '?';
  return ad.substring(0, 1).toUpperCase();
}

/* Lists the shortcuts of the start page through the app's vhvAppKisayollar object. */
function kisayolListele() {
  var kutu = document.getElementById('kisayollar');
  var liste = [];
  try {
    liste = JSON.parse(window.vhvAppKisayollar ? vhvAppKisayollar.kisayolListesi(true, 0) : '[]');
  } catch (e) {
    liste = [];
  }
  kutu.innerHTML = '';
  liste.forEach(function (k) {
    var oge = document.createElement('div');
    oge.className = 'kisayol';
    oge.innerHTML = '<div class="simge">' + simgeHtml(k) + '</div>';
    var ad = document.createElement('span');
    ad.textContent = k.baslik || k.kisayolAdi || '';
    oge.appendChild(ad);
    oge.onclick = function () { vhvAppKisayollar.kisayolAc(JSON.stringify(k)); };
    oge.oncontextmenu = function (e) { e.preventDefault(); popupGoster(k); };
    kutu.appendChild(oge);
  });
}

function popupGoster(k) {
  seciliKisayol = k;
  document.getElementById('popup').style.display = 'block';
}

function hidePopup() {
  seciliKisayol = null;
  document.getElementById('popup').style.display = 'none';
}

function popupIslem(islem) {
  if (seciliKisayol && window.vhvAppKisayollar) {
    var veri = JSON.stringify(seciliKisayol);
    if (islem === 'ac') { vhvAppKisayollar.kisayolAc(veri); }
    if (islem === 'paylas') { vhvAppKisayollar.kisayolPaylas(veri); }
    if (islem === 'sil') { vhvAppKisayollar.kisayolSil(veri); }
  }
  hidePopup();
  if (islem === 'sil') { kisayolListele(); }
}

window.addEventListener('load', kisayolListele);
