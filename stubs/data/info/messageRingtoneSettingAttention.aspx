<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>SMS ringtone: before you set it</title></head>
<body><h1>SMS ringtone: before you set it</h1><p>The SMS ringtone plays when the messaging app posts its notification; keep its own sound off.</p><p><button onclick="window.mtiapp.moveSettingUserSupport()">Turn on notification access</button> <button onclick="window.mtiapp.cancelAppNotice()">Back to the top</button></p></body></html>
