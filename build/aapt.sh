#!/usr/bin/env bash
# Unzips the AARs, runs Debian's aapt over our resources and theirs, and writes the R classes:
# the app's R in full, and for each library package an R whose nested classes extend the app's.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aars $t/generated-sources/r
for f in $t/aar-files/*.aar; do
    d=$t/aars/$(basename "$f" .aar)
    [ -d "$d" ] && continue
    unzip -q -o "$f" -d "$d"
    [ -d "$d/res" ] || continue
    # aapt v1 reads none of aapt2's shorter forms
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
done

res=(-S src/main/res)
pkgs=()
for d in $t/aars/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done

rm -rf $t/generated-sources/r/*
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.apk

app=$t/generated-sources/r/es/fenvedor/intratimes/R.java
sed -i -e 's/public static final class/public static class/' "$app"
types=$(sed -n 's/^    public static class \([a-z]*\) {/\1/p' "$app")
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
    [ "$p" = es.fenvedor.intratimes ] && continue
    dir=$t/generated-sources/r/${p//.//}
    mkdir -p "$dir"
    {
        echo "package $p;"
        echo "public final class R {"
        for ty in $types; do echo "    public static final class $ty extends es.fenvedor.intratimes.R.$ty {}"; done
        echo "}"
    } > "$dir/R.java"
done
