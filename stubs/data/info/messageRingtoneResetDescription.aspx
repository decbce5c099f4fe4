<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>SMS ringtone: resetting</title></head>
<body><h1>SMS ringtone: resetting</h1><p>To go back to the messaging app's own sound, clear the SMS ringtone in the settings screen.</p><p><button onclick="window.mtiapp.moveSettingUserSupportReset()">Notification access settings</button> <button onclick="window.mtiapp.moveAppRingtoneSettingList()">App notification sounds</button></p></body></html>
