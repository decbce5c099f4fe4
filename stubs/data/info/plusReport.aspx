<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Report</title></head>
<body><h1>Report</h1><p>What is new in this version of the app.</p></body></html>
