#!/usr/bin/env bash
# Run by Maven: unzips the AARs in target/aars into target/classes, and links their resources and
# the app's with aapt2 into target/app.apk (loaded by Robolectric) and the R classes.
set -e
T=target
rm -rf $T/aar $T/res-zips && mkdir -p $T/aar $T/classes $T/res-zips $T/generated-sources/r
libs=() packages=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar) && dir=$T/aar/$name
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        aapt2 compile --dir "$dir/res" -o $T/res-zips/$name.zip
        libs+=(-R $T/res-zips/$name.zip)
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    # androidx.cardview.R is the app's own source
    [ "$package" = androidx.cardview ] || packages+=("$package")
done
aapt2 compile --dir src/main/res -o $T/res-zips/app.zip
packages=$(IFS=:; echo "${packages[*]}")
aapt2 link -o $T/app.apk -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml --auto-add-overlay "${libs[@]}" -R $T/res-zips/app.zip \
    --java $T/generated-sources/r --extra-packages "$packages"
