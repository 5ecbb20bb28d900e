#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to $1/aar-files into $1/aar/<name>/ (its res/ and manifest go to
# the app's aapt step) and merges the classes of all of them into $1/classes, the jar of this module.
set -euo pipefail
target=$1
rm -rf "$target/aar"
for aar in "$target"/aar-files/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -x "META-INF/*" -d "$target/classes"; fi
    done
done
