package unnamed;

/** Whether a text is a usable IPv4 address for the receiver: four numbers 0..255, not 0.0.0.0 nor loopback. */
public final class IpValidator {
    private IpValidator() {
    }

    public static boolean isValid(String ip) {
        String[] parts = ip.trim().split("\\.", -1);
        if (parts.length != 4) return false;
        for (String part : parts) {
            if (part.isEmpty() || part.length() > 3 || !part.chars().allMatch(Character::isDigit) || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return !ip.trim().equals("0.0.0.0") && !parts[0].equals("127");
    }
}
