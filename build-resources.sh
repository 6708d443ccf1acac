#!/bin/sh
# Run by Maven before compiling: puts the classes of the AARs that copy-dependencies left in
# target/aar (and target/aar-test) beside the app's (and the tests') classes, compiles the app's
# and the AARs' resources with aapt into target/resources.ap_, which the tests load, and compiles
# the libraries' R classes. The app's own R.java stays the one in src/main/java.
set -e
cd target
mkdir -p classes test-classes r
res= packages=
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$dir" 2>/dev/null || [ -f "$dir/classes.jar" ]
    unzip -qo "$dir/classes.jar" -d classes
    if [ -d "$dir/res" ]; then
        # aapt knows ids only in their long form
        sed -i 's/<id name=/<item type="id" name=/' "$dir"/res/values*/*.xml
        res="$res -S $dir/res"
    fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
for aar in aar-test/*.aar; do
    unzip -qo "$aar" classes.jar -d "${aar%.aar}"
    unzip -qo "${aar%.aar}/classes.jar" -d test-classes
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${packages#:}" -J r -F resources.ap_
rm r/com/cylevex/app/R.java
javac -nowarn -d classes $(find r -name R.java)
