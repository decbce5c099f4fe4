<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Mail ringtone: resetting</title></head>
<body><h1>Mail ringtone: resetting</h1><p>To go back to the mail app's own sound, clear the mail ringtone in the settings screen.</p><p><button onclick="window.mtiapp.moveSettingUserSupportReset()">Notification access settings</button> <button onclick="window.mtiapp.moveRingtoneSettingList()">Ringtone settings</button></p></body></html>
