#!/bin/bash
# Stand-in for the serial GPS receiver that 003_gpsreceiver reads through gnu.io: socat makes a
# pseudo-terminal, reachable at a link path, and this script writes the lines of an NMEA file to it
# at a steady rate, over and over (lines sent while no program has the port open are lost, as on a
# serial line), until it is stopped or, when given, the process PID has ended; socat ends with it.
# Usage: gps-device.sh [NMEA file] [link path] [lines per second] [PID]
# (defaults: the sample track beside this script, /tmp/rdfviewer-gps, 2; a GGA and an RMC line per
# fix, so 2 lines per second give one fix per second).
set -euo pipefail
file="${1:-$(dirname "$0")/sample-track.nmea}"
link="${2:-/tmp/rdfviewer-gps}"
rate="${3:-2}"
watch="${4:-}"
delay=$(awk -v r="$rate" 'BEGIN { printf "%.3f", 1 / r }')
[ -r "$file" ] || { echo "gps-device: cannot read $file" >&2; exit 1; }
feed() {
	while true; do
		while IFS= read -r line || [ -n "$line" ]; do
			kill -0 $$ 2>/dev/null || exit 0 # ends with this script
			# as on a serial line, what is sent while no program has the port open is lost (socat
			# holds the terminal open itself)
			if [ "$(find /proc/[0-9]*/fd -lname "$(readlink "$link")" 2>/dev/null | wc -l)" -gt 1 ]; then
				printf '%s\r\n' "${line%$'\r'}"
			fi
			sleep "$delay"
		done < "$file"
	done
}
feed | socat -u - "pty,raw,echo=0,link=$link" &
socat_pid=$!
trap 'kill $socat_pid 2>/dev/null; exit 0' INT TERM EXIT
if [ -n "$watch" ]; then
	while kill -0 "$watch" 2>/dev/null && kill -0 $socat_pid 2>/dev/null; do sleep 1; done
else
	wait $socat_pid
fi
