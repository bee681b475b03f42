/*
 * A mutable 2D float vector with public X and Y, plus the vector math the game uses. Each
 * arithmetic method, in both its instance and static form, returns a new vector and leaves its
 * inputs unchanged. Division by zero and normalizing a zero-length vector both give (0, 0) instead
 * of infinite or NaN coordinates. Component and ComponentVector project one vector onto a
 * direction through the private Atan helper. GetAngle reports a direction in degrees, and
 * ToGDXVector2 hands the value to libGDX.
 */
package pl.fenvolin.crashcourse.helpers;

import com.badlogic.gdx.math.Vector2;

public class MyVector2 {
    public float X;
    public float Y;

    //Tworzy wektor (0, 0).
    public MyVector2() 
    {
        this.X = 0.0f;
        this.Y = 0.0f;
    }

    //Tworzy wektor (x, y).
    public MyVector2(float x, float y) 
    {
        this.X = x;
        this.Y = y;
    }
    
    //Zwraca wartosc dlugosci wektora.
    public double GetLength() 
    {
        return Math.sqrt(this.X * this.X + this.Y * this.Y);
    }

    /**
     * Compares both coordinates with exact float equality. It does not override Object.equals, so
     * collections such as List.contains still match MyVector2 objects by reference.
     */
    public boolean Equals(MyVector2 other)
    {
        boolean isEqual = false;
        if (this.X == other.X && this.Y == other.Y) 
        {
            isEqual = true;
        }
        return isEqual;
    }
    
    //<editor-fold defaultstate="collapsed" desc="Obsługa operatorów dla obu obiektów">
    public static MyVector2 Add(MyVector2 vector1, MyVector2 vector2) 
    {
        return new MyVector2((vector1.X + vector2.X), (vector1.Y + vector2.Y));
    }
    public MyVector2 Add(MyVector2 vector) 
    {
        return new MyVector2((this.X + vector.X), (this.Y + vector.Y));
    }
    
    public MyVector2 Add(float scalar) 
    {
        return new MyVector2((this.X + scalar), (this.Y + scalar));
    }
    
    public MyVector2 Subtract(MyVector2 vector) 
    {
        return new MyVector2((this.X - vector.X), (this.Y - vector.Y));
    }
    
    public MyVector2 Subtract(float scalar) 
    {
        return new MyVector2((this.X - scalar), (this.Y - scalar));
    }
    
    public MyVector2 Multiply(MyVector2 vector) 
    {
        return new MyVector2((this.X * vector.X), (this.Y * vector.Y));
    }
    
    public MyVector2 Multiply(float scalar) 
    {
        return new MyVector2((this.X * scalar), (this.Y * scalar));
    }
    
    /**
     * Unlike the static Divide, this returns (0, 0) without printing anything when scalar is 0.
     */
    public MyVector2 Divide(float scalar) 
    {
        MyVector2 vector = new MyVector2(0.0f, 0.0f);
        if (scalar != 0.0f)
        {
            vector = new MyVector2((this.X / scalar), (this.Y / scalar));
        }
        return vector;
    }
    
    public static MyVector2 Add(MyVector2 vector, float scalar) 
    {
        return new MyVector2((vector.X + scalar), (vector.Y + scalar));
    }
    
    public static MyVector2 Subtract(MyVector2 vector1, MyVector2 vector2) 
    {
        return new MyVector2((vector1.X - vector2.X), (vector1.Y - vector2.Y));
    }
    
    public static MyVector2 Subtract(MyVector2 vector, float scalar) 
    {
        return new MyVector2((vector.X - scalar), (vector.Y - scalar));
    }
    
    public static MyVector2 Multiply(MyVector2 vector1, MyVector2 vector2) 
    {
        return new MyVector2((vector1.X * vector2.X), (vector1.Y * vector2.Y));
    }
    
    public static MyVector2 Multiply(MyVector2 vector, float scalar) 
    {
        return new MyVector2((vector.X * scalar), (vector.Y * scalar));
    }
    
    /**
     * A zero scalar prints a console message and returns (0, 0), so callers never receive infinite
     * or NaN coordinates.
     */
    public static MyVector2 Divide(MyVector2 vector, float scalar) 
    {
        MyVector2 vector1;
        if (scalar != 0.0f)
        {
            vector1 = new MyVector2((vector.X / scalar), (vector.Y / scalar));
        }
        else
        {
            System.out.println("Wystapilo dzielenie wektora przez 0! Zwracam wektor zerowy.");
            vector1 = new MyVector2(0.0f, 0.0f);
        }
        return vector1;
    }
    
    public static double Distance(MyVector2 a, MyVector2 b) 
    {
        float xdif = b.X - a.X;
        float ydif = b.Y - a.Y;
        return Math.sqrt(xdif * xdif + ydif * ydif);
    }
    
    /**
     * A zero-length input leaves newVector at (0, 0). Example: (3, 4) has length 5 and becomes
     * (0.6, 0.8).
     */
    public static MyVector2 Normalize(MyVector2 vector) 
    {
        MyVector2 newVector = new MyVector2();
        float length = (float) vector.GetLength();
        if (length != 0.0f)
        {
            newVector.X = vector.X / length;
            newVector.Y = vector.Y / length;
        }
        return newVector;
    }
    
    /**
     * Returns a copy when the vector already fits. Otherwise it keeps the direction and clamps the
     * length, so (6, 8) with limit 5 becomes (3, 4).
     */
    public static MyVector2 LimitLength(MyVector2 vector, float length) 
    {
        MyVector2 newVector = new MyVector2(vector.X, vector.Y);
        if (newVector.GetLength() > length)
        {
            newVector = MyVector2.Multiply(MyVector2.Normalize(vector), length);
        }
        return newVector;
    }

    /**
     * Gives the signed length of vector along directionVector as mag * cos(theta - alpha), which
     * equals the dot product with the unit direction. Example: vector (3, 4) and direction (1, 0)
     * give alpha = -PI and theta = atan2(-4, -3) ≈ -2.214. The difference is ≈ 0.927, its cosine ≈
     * 0.6, and the result is 5 * 0.6 = 3.
     */
    public static float Component(MyVector2 vector, MyVector2 directionVector) 
    {
        float alpha = Atan(directionVector.Y, directionVector.X);
        float theta = Atan(vector.Y, vector.X);
        float mag = (float) vector.GetLength();
        float component = (float) (mag * Math.cos(theta - alpha));
        return component;
    }

    /**
     * A zero directionVector normalizes to (0, 0), so the result is the zero vector whatever
     * Component returns.
     */
    public static MyVector2 ComponentVector(MyVector2 vector, MyVector2 directionVector) {
        MyVector2 unitDirection = MyVector2.Normalize(directionVector);
        return MyVector2.Multiply(unitDirection, MyVector2.Component(vector, directionVector));
    }
    //</editor-fold>
    
    public static double GetAngle(MyVector2 vector) 
    {
        return GetAngle(new MyVector2(0, 0), vector);
    }
    public double GetAngle() 
    {
        return GetAngle(new MyVector2(0, 0), this);
    }
    /**
     * atan2 gives -PI to PI, and 180 * (1 + a / PI) maps that to 0..360 while adding a half turn,
     * which yields the angle of vector2 - vector1. From the origin, (0, 1) gives 90, (-1, 0) gives
     * 180, and (1, 0) gives 360 rather than 0.
     */
    public static double GetAngle(MyVector2 vector1, MyVector2 vector2) 
    {
        return 180 * (1 + Math.atan2(vector1.Y - vector2.Y, vector1.X - vector2.X) / Math.PI);
    }

    public static float ToRadians(float degrees)
    {
        return (float)(Math.PI*(degrees)/180.0);
    }
    public static float ToDegrees(float radians)
    {
        return (float)((radians)*180.0f/Math.PI);
    }
    
    /**
     * The static form widens the result to double; the instance form below returns float.
     */
    public static double DotProduct(MyVector2 vector1, MyVector2 vector2)
    {
        return (vector1.X*vector2.X + vector1.Y*vector2.Y); 
    }
    public float DotProduct(MyVector2 vector)
    {
        return (this.X*vector.X + this.Y*vector.Y); 
    }
    
    public Vector2 ToGDXVector2() {
        return new Vector2(this.X, this.Y);
    }
    
    //Implementacja arcus tangens
    private static float Atan(float y, float x) 
    {
        // 1 marks "not on an axis". Every result is the angle plus 180 degrees, so differences
        // between two results are true. The checks run in order, so a later match wins: (0, 0)
        // ends as -180 degrees and returns -PI.
        float deg = 1.0f;
        if (x == 0 && y < 0)
            deg = 90.0f;
        if (x == 0 && y >= 0)
            deg = -90.0f;
        if (y == 0 && x < 0)
            deg = 0.0f;
        if (y == 0 && x >= 0)
            deg = -180.0f;
        return deg == 1 ? (float) Math.atan2(-y, -x) : (float) (deg * Math.PI / 180);
    }
    
    /**
     * The comparison is strict, so circles that exactly touch do not collide. For example, centres
     * 10 apart with radii 4 and 6 return false.
     */
    public static boolean CircleCollision(MyVector2 position1, MyVector2 position2, float radius1, float radius2) {
        return (MyVector2.Distance(position1, position2) < (radius1 + radius2));
    }
}
