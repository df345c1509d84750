#!/usr/bin/env bash
# Usage: bash stubs/server/run.sh <command...>
# Compiles the replacement server into $BUILD_DIR/server (default target/server), starts it on
# 127.0.0.1:${SERVER_PORT:-18080} (log: $BUILD_DIR/server.log), runs the command, stops the server
# and exits with the command's status.
root=$(cd "$(dirname "$0")/../.." && pwd)
port=${SERVER_PORT:-18080}
out=${BUILD_DIR:-$root/target}
mkdir -p "$out/server"
javac -encoding UTF-8 -nowarn -d "$out/server" "$root"/stubs/server/*.java || exit 1
java -cp "$out/server" Server "$port" "$root/stubs/server" > "$out/server.log" 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null; wait $pid 2>/dev/null' EXIT
for _ in $(seq 1 100); do
	if (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then
		break
	fi
	if ! kill -0 $pid 2>/dev/null; then
		echo "server did not start:" >&2
		cat "$out/server.log" >&2
		exit 1
	fi
	sleep 0.1
done
"$@"
status=$?
exit $status
