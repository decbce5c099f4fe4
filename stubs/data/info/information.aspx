<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Information</title></head>
<body><h1>Information</h1><p>News and notices of the app.</p></body></html>
