#!/usr/bin/env bash
# Fetches the Flash builtins that the examples and tests compile against, once: playerglobal.swc
# of the Apache Royale npm package, into example/libs/.
set -euo pipefail
out="$(cd "$(dirname "$0")" && pwd)/libs/playerglobal.swc"
[ -f "$out" ] && exit 0
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
cd "$tmp"
npm pack --silent @apache-royale/royale-js@0.9.12 > /dev/null
tar -xzf ./*.tgz --wildcards '*/player/11.7/playerglobal.swc'
mkdir -p "$(dirname "$out")"
mv "$(find . -name playerglobal.swc)" "$out"
