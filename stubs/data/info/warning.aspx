<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Precautions</title></head>
<body><h1>Precautions</h1><p>Ringtones play at the ring volume; check it before you set a loud song.</p></body></html>
