package app {
    public class Greeter {
        public function greet(name:String):String {
            return CONFIG::greeting + ", " + name;
        }
    }
}
