#!/usr/bin/env python3
"""Writes files/replay-5101.ccr and files/replay-5102.ccr: the CC offline replay packages that
HttpUtils' downloads fetch. A package is a zip holding replay.json (the replay's description in the
form of data/cc/replayInfo.json, page images as paths inside the package) and the page images
pages/N.png; DownloadManager unzips it and DWLiveLocalReplay (bokecc SDK stand-in) reads it."""
import json
import os
import zipfile

HERE = os.path.dirname(os.path.abspath(__file__))

with open(os.path.join(HERE, 'data', 'cc', 'replayInfo.json'), encoding='utf-8') as f:
    info = json.load(f)
with open(os.path.join(HERE, 'files', 'cover.png'), 'rb') as f:
    cover = f.read()

for record_id, media_id in (('REC5101', '5101'), ('REC5102', '5102')):
    replay = json.loads(json.dumps(info[record_id]))
    images = []
    for n, page in enumerate(replay['pages'], 1):
        page['url'] = 'pages/%d.png' % n
        images.append(page['url'])
    path = os.path.join(HERE, 'files', 'replay-%s.ccr' % media_id)
    with zipfile.ZipFile(path, 'w', zipfile.ZIP_DEFLATED) as z:
        z.writestr(zipfile.ZipInfo('replay.json', (2020, 3, 1, 21, 0, 0)),
                   json.dumps(replay, ensure_ascii=False, indent=2).encode('utf-8'))
        for name in images:
            z.writestr(zipfile.ZipInfo(name, (2020, 3, 1, 21, 0, 0)), cover)
    print(path, os.path.getsize(path))
