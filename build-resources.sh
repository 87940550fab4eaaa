#!/bin/sh
# Builds target/xbrc-res.apk from src/main/res (and pull-to-refresh's res) with the ids of the
# committed R.java, and the R class of com.handmark.pulltorefresh.library. Run by the pom with the
# build directory as its argument.
set -e
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aapt2 $T/generated-sources/r
rm -rf $T/apklib/ptr && unzip -q -o $T/apklib/library.apklib -d $T/apklib/ptr

# stable ids: "static final int NAME = 0x7f...;" inside "class TYPE" (styleable skipped)
awk '/static final class/ { t = $5; next }
     t != "styleable" && /static final int .* = 0x7f/ { n = $5; v = $7; sub(/;/, "", v); print "com.bm.xbrc:" t "/" n " = " v }' \
    src/main/java/com/bm/xbrc/R.java > $T/aapt2/stable-ids.txt

rm -f $T/aapt2/*.zip
aapt2 compile --dir src/main/res -o $T/aapt2/compiled.zip
aapt2 compile --dir $T/apklib/ptr/res -o $T/aapt2/ptr.zip
rm -rf $T/aapt2/java
aapt2 link -o $T/xbrc-res.apk -I $FW --manifest src/main/AndroidManifest.xml \
    --stable-ids $T/aapt2/stable-ids.txt --auto-add-overlay \
    --java $T/aapt2/java --extra-packages com.handmark.pulltorefresh.library \
    $T/aapt2/ptr.zip -R $T/aapt2/compiled.zip
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r/com/handmark/pulltorefresh
cp -r $T/aapt2/java/com/handmark/pulltorefresh/library $T/generated-sources/r/com/handmark/pulltorefresh/

# every resource the apk holds under a name that R.java has must carry R.java's id
aapt2 dump resources $T/xbrc-res.apk | awk '$1 == "resource" { sub(/^com.bm.xbrc:/, "", $3); print "com.bm.xbrc:" $3 " = " $2 }' \
    | sort > $T/aapt2/apk-ids.txt
sort $T/aapt2/stable-ids.txt > $T/aapt2/r-ids.txt
bad=$(join -j1 -o 1.1,1.3,2.3 -t' ' $T/aapt2/apk-ids.txt $T/aapt2/r-ids.txt | awk '$2 != $3')
if [ -n "$bad" ]; then echo "resource ids differ from R.java:"; echo "$bad"; exit 1; fi
