<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Mail ringtone: before you set it</title></head>
<body><h1>Mail ringtone: before you set it</h1><p>The mail ringtone plays when the mail app posts its notification; keep the mail app's own sound off.</p><p><button onclick="window.mtiapp.moveSettingUserSupport()">Turn on notification access</button> <button onclick="window.mtiapp.cancel()">Not now</button></p></body></html>
